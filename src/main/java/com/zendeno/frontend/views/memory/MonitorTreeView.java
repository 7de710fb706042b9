package com.zendeno.frontend.views.memory;

import javax.swing.Action;

/**
 * A view of recorded data that is shown both as a call tree and as hot spots, with actions that
 * switch between the two.
 */
public interface MonitorTreeView {

    Action getCallTreeAction();

    Action getHotSpotsAction();
}
