package com.zendeno.core.comm.response;

import java.util.Collection;
import java.util.Collections;

/**
 * A window of the incoming or outgoing references (Reference) of one object.
 */
public class ReferencesResponse extends Response {
    private final Collection references;
    private final boolean outgoing;

    /**
     * @param truncated whether more references exist than the window holds
     */
    public ReferencesResponse(Collection references, boolean outgoing, boolean truncated) {
        this.references = references;
        this.outgoing = outgoing;
    }

    public ReferencesResponse(Throwable error, boolean outgoing) {
        super(error);
        // The direction is kept even for an error, with the immutable empty list in place of
        // references.
        this.references = Collections.EMPTY_LIST;
        this.outgoing = outgoing;
    }

    public Collection getReferences() {
        return references;
    }

    public boolean isOutgoing() {
        return outgoing;
    }
}
