package com.zendeno.core.comm.response;

/**
 * Answer to GET_PROBE_DESCRIPTIONS. A complete answer tells that no further descriptions follow;
 * a heap dump has no probes and answers with a complete, empty reply.
 */
public class ProbeDescriptionsReply extends Response {
    public ProbeDescriptionsReply(boolean complete) {
    }
}
