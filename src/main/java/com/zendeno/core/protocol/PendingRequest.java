/*
 * Holds one queued request unchanged: its type, its message and the id that the caller got back
 * and its response will carry.
 */
package com.zendeno.core.protocol;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;

/**
 * A request queued at a snapshot reader.
 */
class PendingRequest {
    final int requestId;
    final RequestType type;
    final Message message;

    PendingRequest(int requestId, RequestType type, Message message) {
        this.requestId = requestId;
        this.type = type;
        this.message = message;
    }
}
