package com.zendeno.frontend.views.memory.base;

import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.export.ViewContext;

/**
 * Base of the memory views of a session window, such as the heap walker.
 */
public abstract class MemoryView extends BaseView {

    protected MemoryView(ViewContext context) {
        super(context);
    }
}
