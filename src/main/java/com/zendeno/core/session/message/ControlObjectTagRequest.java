package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the tag of a control object of a probe, by its name and object id.
 */
public class ControlObjectTagRequest implements Message {
    public ControlObjectTagRequest(String name, int objectId) {
    }
}
