package com.zendeno.frontend.components;

import javax.swing.JComponent;

/**
 * A component that was created on the event thread for another thread.
 */
public class LoadedComponent {
    private final JComponent component;

    public LoadedComponent(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}
