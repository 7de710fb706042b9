package com.zendeno.core.data.tree;

import java.util.Map;

/**
 * The classes that cumulated call tree nodes stand for, by the method id of the node.
 */
public class ClassMapping {
    private final Map classMap;

    /**
     * The map is kept as given, without a copy.
     */
    public ClassMapping(Map classMap) {
        this.classMap = classMap;
    }

    public Map getClassMap() {
        return classMap;
    }
}
