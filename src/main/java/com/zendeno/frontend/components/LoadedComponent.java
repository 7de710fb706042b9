package com.zendeno.frontend.components;

import javax.swing.JComponent;

/**
 * A component that was created on the event thread for another thread.
 */
public class LoadedComponent {
    public LoadedComponent(JComponent component) {
    }
}
