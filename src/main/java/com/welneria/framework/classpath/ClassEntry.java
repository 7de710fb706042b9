package com.welneria.framework.classpath;

/**
 * A class found on a class path.
 */
public class ClassEntry {
    private final String className;
    private final ClassPathEntry source;

    public ClassEntry(String className, ClassPathEntry source) {
        this.className = className;
        this.source = source;
    }

    /**
     * The fully qualified name, e.g. "com.foo.Main".
     */
    public String getClassName() {
        return className;
    }

    public ClassPathEntry getSource() {
        return source;
    }

    public String toString() {
        return className;
    }
}
