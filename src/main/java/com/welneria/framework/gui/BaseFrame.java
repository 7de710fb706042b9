package com.welneria.framework.gui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Base of the application's frames. A frame holds a content object, usually the context that
 * built it.
 */
public class BaseFrame extends JFrame implements DialogOwner {
    private Object content;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * The active window, or the last focused BaseFrame when the application is not active, or null.
     */
    public static Window getActiveWindow() {
        // Null when no window of this application is active.
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window != null) {
            return window;
        }
        Window[] windows = Window.getWindows();
        // Searches from the end of the window array. Only visible BaseFrames qualify, so dialogs
        // are skipped.
        for (int i = windows.length - 1; i >= 0; i--) {
            if (windows[i] instanceof BaseFrame && windows[i].isVisible()) {
                return windows[i];
            }
        }
        return null;
    }
}
