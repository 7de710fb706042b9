/*
 * Keeps the Window menu's window list current by rebuilding it each time the menu is selected and
 * removing it again on deselection. Cancellation does nothing here.
 */
package com.zendeno.frontend.window;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class WindowMenuListener implements MenuListener {

    WindowMenuListener(WindowMenu windowmenu) {
        menu = windowmenu;
    }

    @Override
    public void menuSelected(MenuEvent menuevent) {
        menu.rebuildWindowItems();
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
        menu.clearWindowItems();
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {

    }

    final WindowMenu menu;
}
