package com.zendeno.frontend.views;

import com.zendeno.frontend.base.export.ViewModel;

/**
 * The model of a thread view, such as the thread dumps.
 */
public class ThreadViewModel extends ViewModel {
}
