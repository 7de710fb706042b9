package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Restricts the data the profiled JVM sends to classes of some packages; an empty list sends all.
 */
public class ViewFilterRequest implements Message {
    public ViewFilterRequest(List packages) {
    }
}
