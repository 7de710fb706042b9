package com.zendeno.frontend.base.views.state;

/**
 * The state in which a view of a main window is shown: the id of the selected view.
 */
public class ViewState {
    public ViewState(String viewId) {
    }
}
