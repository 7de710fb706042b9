package com.welneria.framework.gui;

/**
 * Where a new session or snapshot is opened.
 */
public enum WindowChoice {
    NEW_WINDOW("Open in a new window"), THIS_WINDOW("Open in this window"), CANCEL("Cancel");

    private final String text;

    WindowChoice(String text) {
        this.text = text;
    }

    /**
     * Returns the option text, not the constant name.
     */
    public String toString() {
        return text;
    }
}
