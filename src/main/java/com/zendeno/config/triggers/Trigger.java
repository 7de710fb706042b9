package com.zendeno.config.triggers;

/**
 * A trigger of a session; triggers with the same group ID are switched on and off together.
 */
public class Trigger {

    /**
     * Starts empty rather than null, so it can be compared before a group is set.
     */
    private String groupId = "";

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
