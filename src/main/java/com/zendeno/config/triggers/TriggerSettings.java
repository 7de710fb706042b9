package com.zendeno.config.triggers;

import java.util.ArrayList;
import java.util.List;

/**
 * The triggers of a session.
 */
public class TriggerSettings {

    private List triggers = new ArrayList();

    /**
     * @return the {@link Trigger}s
     */
    public List getTriggers() {
        // The live list is returned; adding to it adds a trigger to the session.
        return triggers;
    }

    public void setTriggers(List triggers) {
        this.triggers = triggers;
    }
}
