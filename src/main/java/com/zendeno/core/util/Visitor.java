package com.zendeno.core.util;

/**
 * Callbacks that take an untyped node context, plus an isDone query.
 */
public interface Visitor {
    boolean preVisit(Object context);

    void postVisit(Object context);

    void inVisit(Object context);

    boolean isDone();
}
