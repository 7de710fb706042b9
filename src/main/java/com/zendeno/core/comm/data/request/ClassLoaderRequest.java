package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Builds a set of the objects loaded by the given class loaders.
 */
public class ClassLoaderRequest extends DataSetRequest {
    private final List classLoaders;

    /**
     * The new set is built from the objects of set setId. classLoaders holds Long object ids.
     */
    public ClassLoaderRequest(int setId, List classLoaders) {
        super(setId);
        this.classLoaders = classLoaders;
    }

    /**
     * Long object ids of the class loaders.
     */
    public List getClassLoaders() {
        return classLoaders;
    }
}
