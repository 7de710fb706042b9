package com.zendeno.frontend.common.components.tabs;

import javax.swing.JComponent;

/**
 * The view that a tab belongs to and the component the tab shows.
 */
public interface TabContext {

    JComponent getHostView();

    JComponent getTabContent();
}
