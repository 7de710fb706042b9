package com.zendeno.frontend.views;

/**
 * A view that wants the data of a group, such as "cpu" or "telemetry", to be requested
 * periodically while it is registered with the session.
 */
public interface TriggerListener {
    /**
     * True when the data of the named group should be requested now.
     */
    boolean isTriggeredBy(String group);
}
