package com.zendeno.frontend.base.views.state;

/**
 * The state in which a view of a main window is shown: the id of the selected view.
 */
public class ViewState {
    private final String viewId;

    public ViewState(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }
}
