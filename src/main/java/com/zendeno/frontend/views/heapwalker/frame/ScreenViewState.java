package com.zendeno.frontend.views.heapwalker.frame;

import com.zendeno.frontend.heapwalker.ViewState;

/**
 * The state of a screen with several views: the title of the shown view.
 */
public class ScreenViewState extends ViewState {
    private final String viewTitle;

    public ScreenViewState(String viewTitle) {
        // The view is identified only by its title.
        this.viewTitle = viewTitle;
    }

    public String getViewTitle() {
        return viewTitle;
    }
}
