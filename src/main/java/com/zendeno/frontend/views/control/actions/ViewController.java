package com.zendeno.frontend.views.control.actions;

import com.zendeno.frontend.export.BaseView;

/**
 * Knows the view that its actions work on.
 */
public interface ViewController {

    /**
     * The view that the controller's actions work on.
     */
    BaseView getTargetView();
}
