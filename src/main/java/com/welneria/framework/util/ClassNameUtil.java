package com.welneria.framework.util;

/**
 * Parts of binary class names such as "com.foo.Outer$Inner".
 */
public class ClassNameUtil {

    private ClassNameUtil() {
    }

    /**
     * The top-level class, e.g. "com.foo.Outer" for "com.foo.Outer$Inner".
     */
    public static String getClassName(String className) {
        // The first '$' decides: "a.B$C$D" gives "a.B".
        int index = className.indexOf('$');
        return index >= 0 ? className.substring(0, index) : className;
    }

    /**
     * The nested class part, e.g. "Inner" for "com.foo.Outer$Inner", or null for a top-level
     * class.
     */
    public static String getInnerClassName(String className) {
        int index = className.indexOf('$');
        // For "a.B$C$D" this gives "C$D".
        return index >= 0 ? className.substring(index + 1) : null;
    }
}
