/*
 * Each constant pairs the fully qualified name of a reference class with a label for display; the
 * two are fixed per constant and never change.
 */
package com.zendeno.core.heap;

/**
 * The kinds of java.lang.ref references, by the class that implements them.
 */
public enum ReferenceKind {
    SOFT("java.lang.ref.SoftReference", "Soft reference"),
    WEAK("java.lang.ref.WeakReference", "Weak reference"),
    PHANTOM("java.lang.ref.PhantomReference", "Phantom reference"),
    FINALIZER("java.lang.ref.Finalizer", "Finalizer reference");

    private final String className;
    private final String displayName;

    ReferenceKind(String className, String displayName) {
        this.className = className;
        this.displayName = displayName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Gives the display name, so a kind shown directly in a label or list reads as "Soft
     * reference" rather than SOFT.
     */
    public String toString() {
        return displayName;
    }
}
