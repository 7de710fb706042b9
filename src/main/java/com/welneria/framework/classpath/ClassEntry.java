package com.welneria.framework.classpath;

/**
 * A class found on a class path.
 */
public class ClassEntry {
    /**
     * Only the name is held. Nothing here loads the class.
     */
    private final String className;

    public ClassEntry(String className) {
        this.className = className;
    }

    /**
     * The fully qualified name, e.g. "com.foo.Main".
     */
    public String getClassName() {
        return className;
    }

    public String toString() {
        return className;
    }
}
