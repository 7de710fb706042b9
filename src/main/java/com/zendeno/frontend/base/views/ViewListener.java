package com.zendeno.frontend.base.views;

/**
 * Listener that a session window keeps for the views it shows.
 */
public interface ViewListener {
}
