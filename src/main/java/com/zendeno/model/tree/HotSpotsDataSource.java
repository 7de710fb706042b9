package com.zendeno.model.tree;

import com.zendeno.session.data.TreeDataSource;

/**
 * The display settings of the hot spots of a session.
 */
public class HotSpotsDataSource implements TreeDataSource {

    /**
     * Bars show until setBarVisible(false) is called.
     */
    private boolean barVisible = true;

    public boolean isBarVisible() {
        return barVisible;
    }

    public void setBarVisible(boolean barVisible) {
        this.barVisible = barVisible;
    }
}
