/*
 * A list that builds its context menu afresh on each popup trigger, by passing a new MenuBuilder
 * to populateMenu. It calls onDoubleClick for double clicks.
 */
package com.welneria.framework.gui;

import com.welneria.framework.gui.menu.MenuBuilder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * A list with a context menu built by populateMenu and a double click hook. A right click selects
 * the row under the mouse first unless it is already selected.
 */
public abstract class PopupMenuList extends JList {

    public PopupMenuList() {
        addMouseListener(new PopupHandler());
    }

    public PopupMenuList(Object[] listData) {
        super(listData);
        addMouseListener(new PopupHandler());
    }

    protected abstract void populateMenu(MenuBuilder builder);

    protected void onDoubleClick() {
    }

    class PopupHandler extends MouseAdapter {
        /**
         * Both press and release are checked, because platforms differ on which one is the popup
         * trigger.
         */
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        public void mouseClicked(MouseEvent e) {
            // locationToIndex gives -1 for an empty list, so no hook runs then.
            if (e.getClickCount() == 2 && !e.isPopupTrigger() && locationToIndex(e.getPoint()) >= 0) {
                onDoubleClick();
            }
        }

        private void showPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            int index = locationToIndex(e.getPoint());
            // An existing multi-row selection is kept when the click lands on one of its rows, so
            // the menu acts on all of them.
            if (index >= 0 && !isSelectedIndex(index)) {
                setSelectedIndex(index);
            }
            MenuBuilder builder = new MenuBuilder();
            populateMenu(builder);
            JPopupMenu popup = builder.createPopupMenu();
            // No menu appears when populateMenu adds no items.
            if (popup.getComponentCount() > 0) {
                popup.show(PopupMenuList.this, e.getX(), e.getY());
            }
        }
    }
}
