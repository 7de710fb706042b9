package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * One expression of an expression request and the objects (ObjectSize) it is evaluated for.
 */
public class Expression {
    /**
     * ObjectSize entries. The heap dump fills in the sizes that are still unknown.
     */
    private final List objects;

    public Expression(String text, List objects) {
        this.objects = objects;
    }

    public List getObjects() {
        return objects;
    }
}
