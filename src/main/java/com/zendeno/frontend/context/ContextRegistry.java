package com.zendeno.frontend.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects that exist once per window, such as the bookmark manager or the heap walker view, looked
 * up by their class.
 */
public class ContextRegistry {
    private final Map objects = new HashMap();

    /**
     * Unchecked cast: the object registered under a type must be an instance of it, or the caller
     * gets a ClassCastException; unknown types give null.
     */
    public <T> T get(Class<T> type) {
        return (T)objects.get(type);
    }

    /**
     * A second registration for the same type replaces the first.
     */
    public void register(Class type, Object object) {
        objects.put(type, object);
    }
}
