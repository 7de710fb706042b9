package com.zendeno.core.comm.response;

import java.util.Collections;
import java.util.List;

/**
 * The objects of a set with the biggest retained sizes.
 */
public class BiggestObjectsResponse extends Response {
    private final List objects;

    public BiggestObjectsResponse(List objects) {
        this.objects = objects;
    }

    public BiggestObjectsResponse(Throwable error) {
        super(error);
        // An error answer carries the shared immutable empty list instead of null, so nothing may
        // be added to it.
        this.objects = Collections.EMPTY_LIST;
    }

    public List getObjects() {
        return objects;
    }
}
