package com.zendeno.frontend.base;

import com.zendeno.frontend.export.BaseView;

/**
 * Status bar at the bottom of a main window.
 */
public interface FrameFooter {
    /**
     * Shows the status of the view that has been activated.
     */
    void setActiveView(BaseView view);

    /**
     * Removes all status information.
     */
    void clear();
}
