package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Enables or disables groups of triggers by their group ids.
 */
public class TriggerGroupsRequest implements Message {
    public TriggerGroupsRequest(boolean enabled, List groupIds) {
    }
}
