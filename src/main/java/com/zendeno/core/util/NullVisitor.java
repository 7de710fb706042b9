/*
 * Visitor that does nothing: preVisit always returns true and isDone always returns false, so
 * subclasses override only what they need.
 */
package com.zendeno.core.util;

public class NullVisitor implements Visitor {

    public boolean preVisit(Object context) {
        return true;
    }

    public void postVisit(Object context) {

    }

    public void inVisit(Object context) {

    }

    public boolean isDone() {
        return false;
    }
}
