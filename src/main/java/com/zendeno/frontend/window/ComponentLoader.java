/*
 * Hands a ComponentLoadTask built from this loader to SwingHelper.callOnEventThread and casts
 * whatever it returns to LoadedComponent; call() returns the same result as load().
 */
package com.zendeno.frontend.window;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.frontend.context.FrontendContext;

import java.util.concurrent.Callable;

class ComponentLoader implements Callable {
    final FrontendContext owner;

    ComponentLoader(FrontendContext context) {
        owner = context;
    }

    public com.zendeno.frontend.components.LoadedComponent load() {
        return (com.zendeno.frontend.components.LoadedComponent) SwingHelper.callOnEventThread(new ComponentLoadTask(this));
    }

    @Override
    public Object call() throws Exception {
        return load();
    }
}
