package com.zendeno.config.filters;

/**
 * Includes or excludes a class or a package from profiling.
 */
public class ClassFilter {

    private FilterType type = FilterType.EXCLUSIVE;
    private String pattern = "";

    public FilterType getType() {
        return type;
    }

    public void setType(FilterType type) {
        this.type = type;
    }

    /**
     * @return a class name, or a package name ending in "." or ".*"
     */
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * @return whether the class is the class of the pattern, or one of its inner classes, or in
     * its package or a subpackage
     */
    public boolean matches(String className) {
        // Example: "com.foo.*" becomes "com.foo.", the same as a pattern ending in ".".
        String prefix = pattern.endsWith(".*") ? pattern.substring(0, pattern.length() - 1) : pattern;
        if (prefix.endsWith(".")) {
            // Prefix match, so "com.foo." also matches "com.foo.bar.Baz" in a subpackage.
            return className.startsWith(prefix);
        }
        // "com.foo.Bar" matches itself, "com.foo.Bar$Inner" and names below "com.foo.Bar.".
        return className.equals(prefix) || className.startsWith(prefix + "$") || className.startsWith(prefix + ".");
    }
}
