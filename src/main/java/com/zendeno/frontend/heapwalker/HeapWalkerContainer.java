/*
 * Wraps a HeapWalkerView in a ViewContainer; getWalkerView casts the stored view back to
 * HeapWalkerView.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.frontend.shared.view.panels.ViewContainer;

public class HeapWalkerContainer extends ViewContainer {

    public HeapWalkerContainer(HeapWalkerView view) {
        super(view);
    }

    public HeapWalkerView getWalkerView() {
        return (HeapWalkerView) getView();
    }
}
