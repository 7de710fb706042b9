/*
 * Menu action for one entry in the window list. Its label and icon are taken from the window's
 * title and icon when it is created, and triggering it raises that window's frame through
 * WindowManager.bringToFront.
 */
package com.zendeno.frontend.window;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class WindowSelectAction extends AbstractAction {

    WindowSelectAction(WindowMenu windowmenu, ManagedWindow managedWindow) {
        super(managedWindow.getWindowTitle(), managedWindow.getWindowIcon());
        menu = windowmenu;
        window = managedWindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        WindowManager.bringToFront(window.getFrame());
    }

    final WindowMenu menu;
    private ManagedWindow window;
}
