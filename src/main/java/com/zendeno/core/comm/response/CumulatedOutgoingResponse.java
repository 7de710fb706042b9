/*
 * Carries cumulated outgoing references as ReferenceData; both constructors hand either the
 * references or the error straight to the superclass.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.model.heap.ReferenceData;

import java.util.Collection;

/**
 * Cumulated outgoing references of an object set.
 */
public class CumulatedOutgoingResponse extends ReferenceData {

    public CumulatedOutgoingResponse(Collection references) {
        super(references);
    }

    public CumulatedOutgoingResponse(Throwable error) {
        super(error);
    }
}
