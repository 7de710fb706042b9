package com.zendeno.frontend.views;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.heapwalker.HeapWalkerView;

/**
 * The view group of the heap walker in the view selector of a session window.
 */
public class HeapWalkerController extends ViewGroup {

    /**
     * A group with one view, the heap walker, which selecting the group shows.
     */
    public HeapWalkerController(FrontendContext frame) {
        super(frame, "Heap Walker", Dialogs.loadIcon("heap_walker_32.png"));
        addView(new HeapWalkerView(this));
    }
}
