/*
 * One action class serves every fixed Window-menu command. actionPerformed works out which command
 * it is by comparing itself with the fields of its WindowMenu, then calls the matching
 * WindowManager static method, passing the menu's window where one is needed.
 */
package com.zendeno.frontend.window;

import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class WindowMenuAction extends AbstractAction {

    WindowMenuAction(WindowMenu windowmenu, String s) {
        super(s, Dialogs.spacer16);
        menu = windowmenu;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // An instance that matches none of the menu's fields does nothing when triggered.
        if (this == menu.cyclePrevious)
            WindowManager.cycleWindow(false, menu.view);
        else if (this == menu.cycleNext)
            WindowManager.cycleWindow(true, menu.view);
        else if (this == menu.tileAction)
            WindowManager.tileWindows();
        else if (this == menu.stackAction)
            WindowManager.stackWindows();
        else if (this == menu.showMainAction)
            WindowManager.bringToFront(menu.view.getMainWindow().getFrame());
        else if (this == menu.dockAction)
            WindowManager.dockFloatingWindows();
        else if (this == menu.closeUnusedAction)
            WindowManager.closeUnusedConsoles();
    }

    final WindowMenu menu;
}
