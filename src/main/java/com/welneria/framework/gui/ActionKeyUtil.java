package com.welneria.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds keys to actions on components.
 */
public class ActionKeyUtil {
    /** The copy key (menu shortcut + C). */
    public static final int COPY = 0;
    /** The edit key (F2). */
    public static final int EDIT = 1;

    private ActionKeyUtil() {
    }

    /**
     * Binds the standard key of the given kind (COPY or EDIT) to the action while the component
     * has the focus (COPY) or contains it (EDIT).
     */
    public static void register(int kind, JComponent component, Action action) {
        KeyStroke keyStroke;
        int condition;
        // Any kind other than EDIT gets the copy binding.
        if (kind == EDIT) {
            keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
            // F2 also fires while a child of the component has the focus.
            condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        } else {
            keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutMask());
            // Copy fires only while the component itself is focused, not while one of its children
            // is.
            condition = JComponent.WHEN_FOCUSED;
        }
        component.getInputMap(condition).put(keyStroke, action);
        // The action object is its own key, which links the input map entry to the action map
        // entry.
        component.getActionMap().put(action, action);
    }

    /**
     * Binds a key (code and InputEvent modifiers) to a listener on the component; the events
     * come from the source component.
     *
     * @param condition a JComponent.WHEN_* condition
     */
    public static void registerAction(int condition, JComponent component, JComponent source,
                                      ActionListener listener, int keyCode, int modifiers) {
        // Wrapped so the listener sees the source component, not the bound one, as the event
        // source.
        component.registerKeyboardAction(new SourceListener(source, listener),
                KeyStroke.getKeyStroke(keyCode, modifiers), condition);
    }

    static int menuShortcutMask() {
        // On macOS the menu shortcut is Command (meta), elsewhere Control. A missing os.name gives
        // Control.
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac")
                ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
    }

    static class SourceListener implements ActionListener {
        private final JComponent source;
        private final ActionListener listener;

        SourceListener(JComponent source, ActionListener listener) {
            this.source = source;
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent e) {
            // Keeps the id, command and modifiers. Only the event source is replaced.
            listener.actionPerformed(new ActionEvent(source, e.getID(), e.getActionCommand(), e.getModifiers()));
        }
    }
}
