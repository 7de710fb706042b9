package com.zendeno.frontend.window;

import com.welneria.framework.gui.ApplicationFrame;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * A window that is listed in the window menu and arranged by the WindowManager.
 */
public interface ManagedWindow {
    WindowMenu getWindowMenu();

    ApplicationFrame getFrame();

    void setFrameBounds(int x, int y, int width, int height);

    Component getContentComponent();

    void packFrame();

    /**
     * UndockedView passes true when placing a new window; its own placement ignores the flag.
     */
    Rectangle getDefaultPlacement(boolean initial);

    void applyPlacement(Rectangle placement);

    /**
     * The window of the session this window belongs to, or null for a main window.
     */
    ManagedWindow getMainWindow();

    String getWindowTitle();

    Icon getWindowIcon();
}
