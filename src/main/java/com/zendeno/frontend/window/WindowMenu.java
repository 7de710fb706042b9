/*
 * Builds the Window menu for one managed window. It holds a fixed set of WindowMenuAction items,
 * whose enabled state WindowManager sets through setItemsEnabled, followed by a radio list of all
 * managed windows. That list is added when the menu opens and removed when it closes.
 * baseItemCount marks where the fixed items end, so clearWindowItems strips only the list. The
 * view field ties the menu to its window, which cycling, show-main and the radio selection all
 * use.
 */
package com.zendeno.frontend.window;

import com.welneria.framework.gui.LabelBase;

import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class WindowMenu extends LabelBase {

    public WindowMenu(ManagedWindow window) {
        super("Window");
        cycleNext = new WindowMenuAction(this, "Cycle To Next Window");
        cyclePrevious = new WindowMenuAction(this, "Cycle To Previous Window");
        stackAction = new WindowMenuAction(this, "Stack All Undocked Views");
        tileAction = new WindowMenuAction(this, "Tile All Undocked Views");
        showMainAction = new WindowMenuAction(this, "Show Main Window for This Session");
        dockAction = new WindowMenuAction(this, "Dock All Floating Views");
        closeUnusedAction = new WindowMenuAction(this, "Close Unused Console Windows");
        // The first slot holds either the undocked view's dock action or a hidden placeholder,
        // which setSendToAction later fills and makes visible.
        placeholderItem = new JMenuItem();
        placeholderItem.setVisible(false);
        // All actions start disabled and stay that way until setItemsEnabled is called again.
        setItemsEnabled(false, false, false, false);
        view = window;
        setMnemonic('W');
        if (window instanceof UndockedView)
            add(((UndockedView) window).getView().getDockAction()).setAccelerator(KeyStroke.getKeyStroke(87, MENU_SHORTCUT_MASK));
        else
            add(placeholderItem);
        add(dockAction);
        addSeparator();
        // The show-main item and its separator are added only when there is a main window. The
        // handler for that item calls getMainWindow().getFrame() without a null check.
        if (window.getMainWindow() != null) {
            add(showMainAction).setAccelerator(KeyStroke.getKeyStroke(72, MENU_SHORTCUT_MASK));
            addSeparator();
        }
        add(cyclePrevious).setAccelerator(KeyStroke.getKeyStroke(113, MENU_SHORTCUT_MASK));
        add(cycleNext).setAccelerator(KeyStroke.getKeyStroke(114, MENU_SHORTCUT_MASK));
        add(tileAction);
        add(stackAction);
        addSeparator();
        add(closeUnusedAction);
        // This is recorded after every fixed item and separator has been added. Anything at or
        // beyond this index belongs to the dynamic window list.
        baseItemCount = getPopupMenu().getComponentCount();
        addMenuListener(new WindowMenuListener(this));
    }

    public void setSendToAction(AbstractAction abstractaction) {
        placeholderItem.setAction(abstractaction);
        placeholderItem.setAccelerator(KeyStroke.getKeyStroke(69, MENU_SHORTCUT_MASK));
        placeholderItem.setVisible(true);
    }

    /**
     * The stack action follows canTile rather than canStack, and canStack enables the dock action.
     */
    public void setItemsEnabled(boolean cycle, boolean canTile, boolean canStack, boolean canClose) {
        cycleNext.setEnabled(cycle);
        cyclePrevious.setEnabled(cycle);
        tileAction.setEnabled(canTile);
        stackAction.setEnabled(canTile);
        dockAction.setEnabled(canStack);
        closeUnusedAction.setEnabled(canClose);
    }

    /**
     * Appends a separator and one new radio item per managed window, in list order, and selects
     * the item for this menu's own window. The items are created fresh each time, so titles and
     * icons are current. Without a matching clearWindowItems, each call would append another copy.
     */
    final void rebuildWindowItems() {
        addSeparator();
        for (Iterator it = WindowManager.getWindowsReadOnly().iterator(); it.hasNext(); ) {
            ManagedWindow window = (ManagedWindow) it.next();
            WindowSelectAction selectWindow = new WindowSelectAction(this, window);
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(selectWindow);
            item.setSelected(window == view);
            add(item);
        }

    }

    final void clearWindowItems() {
        JPopupMenu pm = getPopupMenu();
        // Removes items from the end down to baseItemCount, so the indices of the items still to
        // be removed stay valid.
        for (int i = pm.getComponentCount() - 1; i >= baseItemCount; i--)
            pm.remove(i);

    }

    WindowMenuAction cycleNext;
    WindowMenuAction cyclePrevious;
    WindowMenuAction tileAction;
    WindowMenuAction stackAction;
    WindowMenuAction showMainAction;
    WindowMenuAction dockAction;
    WindowMenuAction closeUnusedAction;
    private int baseItemCount;
    private JMenuItem placeholderItem;
    /**
     * The window this menu belongs to, set once in the constructor.
     */
    ManagedWindow view;
}
