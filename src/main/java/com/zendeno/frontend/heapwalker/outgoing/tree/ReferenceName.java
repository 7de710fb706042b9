package com.zendeno.frontend.heapwalker.outgoing.tree;

/**
 * The name of a kind of reference that has no reference type of its own.
 */
public class ReferenceName {
    private final String name;

    /**
     * Equality is by identity, since equals is not overridden.
     */
    public ReferenceName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
