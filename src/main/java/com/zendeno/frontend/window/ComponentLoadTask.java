package com.zendeno.frontend.window;

import com.zendeno.frontend.components.LoadedComponent;

import java.util.concurrent.Callable;

/**
 * Runs on the event thread for a ComponentLoader and hands over the content panel of its context.
 */
class ComponentLoadTask implements Callable {
    final ComponentLoader loader;

    ComponentLoadTask(ComponentLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call() {
        // Reads Swing components of the owner, so it must run on the event thread.
        return new LoadedComponent(loader.owner.getContentPanel());
    }
}
