/*
 * Keeps the open session windows in a list whose register and unregister calls synchronize on this
 * registry.
 */
package com.zendeno.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The open session windows.
 */
public class FrameRegistry {

    private final List frames = new ArrayList();

    public synchronized void register(Object frame) {
        frames.add(frame);
    }

    public synchronized void unregister(Object frame) {
        // List.remove drops only the first equal entry, so a frame registered twice stays listed
        // once.
        frames.remove(frame);
    }
}
