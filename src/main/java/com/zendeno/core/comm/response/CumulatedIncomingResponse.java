/*
 * Carries cumulated incoming references as ReferenceData; both constructors hand either the
 * references or the error straight to the superclass.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.model.heap.ReferenceData;

import java.util.Collection;

/**
 * Cumulated incoming references of an object set.
 */
public class CumulatedIncomingResponse extends ReferenceData {

    public CumulatedIncomingResponse(Collection references) {
        super(references);
    }

    public CumulatedIncomingResponse(Throwable error) {
        super(error);
    }
}
