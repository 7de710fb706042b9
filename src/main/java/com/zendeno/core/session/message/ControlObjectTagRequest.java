package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks for the tag of a control object of a probe, by its name and object id.
 */
public class ControlObjectTagRequest implements Message {
    private final String name;
    private final int objectId;

    public ControlObjectTagRequest(String name, int objectId) {
        this.name = name;
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public int getObjectId() {
        return objectId;
    }
}
