package com.zendeno.core.session.event;

import com.zendeno.core.protocol.events.ViewEvent;

/**
 * Receives the responses of a session that it registered for.
 */
public interface ViewEventListener {

    public void onViewEvent(ViewEvent event);
}
