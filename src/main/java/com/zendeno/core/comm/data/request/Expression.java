package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * One expression of an expression request and the objects (ObjectSize) it is evaluated for.
 */
public class Expression {
    private final String text;
    private final List objects;

    public Expression(String text, List objects) {
        this.text = text;
        this.objects = objects;
    }

    public String getText() {
        return text;
    }

    public List getObjects() {
        return objects;
    }
}
