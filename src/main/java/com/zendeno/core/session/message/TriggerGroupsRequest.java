package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Enables or disables groups of triggers by their group ids.
 */
public class TriggerGroupsRequest implements Message {
    private final boolean enabled;
    private final List groupIds;

    public TriggerGroupsRequest(boolean enabled, List groupIds) {
        this.enabled = enabled;
        this.groupIds = groupIds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List getGroupIds() {
        return groupIds;
    }
}
