package com.zendeno.frontend.views;

import com.zendeno.frontend.base.export.ViewModel;

/**
 * Creates the model that a view group gives a view that takes one; these are the thread views.
 */
public class ViewModelFactory {

    public ViewModel createModel() {
        return new ThreadViewModel();
    }
}
