package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Base of the application's actions. Besides the standard keys, an action may have a "largeIcon"
 * and a "toolbarText" (a String, or a String[] with one entry per line) for the main tool bar.
 */
public abstract class BaseAction extends AbstractAction {
    /**
     * The value under LARGE_ICON must be an Icon. The value under TOOLBAR_TEXT is a String or a
     * String[].
     */
    public static final String LARGE_ICON = "largeIcon";
    public static final String TOOLBAR_TEXT = "toolbarText";

    public BaseAction() {
    }

    /**
     * The window of the component that fired the event; for an item of a popup menu, the window
     * of the component the menu was opened on. Falls back to the active window.
     */
    public static Window getEventWindow(ActionEvent event) {
        // A null event, or a source that is not a Component, falls through to the active window.
        Object source = event != null ? event.getSource() : null;
        while (source instanceof Component) {
            Component component = (Component) source;
            if (component instanceof Window) {
                return (Window) component;
            }
            if (component.getParent() instanceof JPopupMenu) {
                // A popup menu item is not inside the invoker's window, so the loop follows the
                // invoker instead. A submenu item repeats this up the menu chain.
                source = ((JPopupMenu) component.getParent()).getInvoker();
                continue;
            }
            Window window = SwingUtilities.getWindowAncestor(component);
            if (window != null) {
                return window;
            }
            // The component is in no window, so the active window is used.
            break;
        }
        return BaseFrame.getActiveWindow();
    }

    /**
     * A button for the action; without text it shows the icon and the description as tool tip.
     */
    public JButton createButton(boolean showText) {
        JButton button = new JButton(this);
        if (!showText && getValue(SMALL_ICON) != null) {
            // Text is hidden only when there is an icon, so a button without an icon keeps its
            // text.
            button.setHideActionText(true);
        }
        // Clicking the button leaves the focus where it was.
        button.setFocusable(false);
        return button;
    }

    /**
     * The large icon, or the small one if there is none.
     */
    public static Icon getLargeIcon(javax.swing.Action action) {
        // A value under LARGE_ICON that is not an Icon throws ClassCastException.
        Icon icon = (Icon) action.getValue(LARGE_ICON);
        return icon != null ? icon : (Icon) action.getValue(SMALL_ICON);
    }
}
