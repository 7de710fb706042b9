package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * An action that stands for a menu: in a menu bar it is the JMenu from getMenu, on a button it
 * opens the same entries as a popup. The entries are filled in by populateMenu when the menu is
 * first opened, and again after reset (or on every opening when rebuildOnShow is set).
 */
public abstract class MenuAction extends BaseAction {
    private final boolean rebuildOnShow;
    private JMenu menu;
    private boolean populated;

    protected MenuAction(boolean rebuildOnShow) {
        this.rebuildOnShow = rebuildOnShow;
    }

    /**
     * Creates the menu; called once by the subclass constructor.
     */
    protected void initMenu() {
        // The menu takes its properties and enabled state from this action; text and icon are set
        // explicitly as well.
        menu = new JMenu(this);
        menu.setText(getText());
        menu.setIcon(getIcon());
        menu.addMenuListener(new PopulateListener());
    }

    public JMenu getMenu() {
        return menu;
    }

    public String getText() {
        return (String) getValue(NAME);
    }

    protected Icon getIcon() {
        return (Icon) getValue(SMALL_ICON);
    }

    protected abstract void populateMenu(JMenu menu);

    /**
     * The entries are built again the next time the menu opens.
     */
    public void reset() {
        populated = false;
        if (menu != null) {
            // Entries are dropped now, not only on the next opening.
            menu.removeAll();
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Null before initMenu has run.
        if (menu != null) {
            menu.setEnabled(enabled);
        }
    }

    private void ensurePopulated() {
        // With rebuildOnShow the entries are rebuilt on every opening, not just the first after
        // reset.
        if (!populated || rebuildOnShow) {
            menu.removeAll();
            populateMenu(menu);
            populated = true;
        }
    }

    /**
     * Opens the entries below the component that fired the action.
     */
    public void actionPerformed(ActionEvent e) {
        // A source that is no component gives nothing to place the popup against, so the event is
        // ignored.
        if (!(e.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component) e.getSource();
        // A new menu for each popup: a Swing component can have only one parent, so the menu bar's
        // items cannot also be shown here.
        JMenu entries = new JMenu();
        populateMenu(entries);
        JPopupMenu popup = entries.getPopupMenu();
        // Opens just below the source, at its left edge.
        popup.show(source, 0, source.getHeight());
    }

    class PopulateListener implements MenuListener {
        public void menuSelected(MenuEvent e) {
            ensurePopulated();
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuCanceled(MenuEvent e) {
        }
    }
}
