package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;

import java.io.IOException;

/**
 * The class loader of a class, by the index of the loader object; null for the boot loader.
 */
public class LoaderRef {
    private Long objectId;

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    /**
     * Reads the loader id, where 0 stands for the boot loader.
     */
    public void readFrom(ArrayVisitContext in, int byteCount) throws IOException {
        long id = in.readId();
        // Id 0 becomes null, so callers test for the boot loader with a null check and never
        // compare with zero.
        objectId = id == 0 ? null : Long.valueOf(id);
    }
}
