package com.zendeno.frontend.base.export;

import com.zendeno.frontend.export.ViewOptions;

/**
 * The model a view group gives to one of its views. An inactive model belongs to a view that is
 * not updated.
 */
public class ViewModel implements ViewOptions {
    private boolean active = true;

    /**
     * Models start active; passing false marks the view as one that is not updated.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
