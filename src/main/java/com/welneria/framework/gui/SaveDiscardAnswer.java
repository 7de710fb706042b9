package com.welneria.framework.gui;

/**
 * Answer of a question whether unsaved data is saved or discarded.
 */
public enum SaveDiscardAnswer {
    SAVE("Save"), DISCARD("Discard");

    private final String text;

    SaveDiscardAnswer(String text) {
        this.text = text;
    }

    /**
     * True for the answer that keeps the data.
     */
    public boolean isAffirmative() {
        return this == SAVE;
    }

    /**
     * Returns the display text such as "Save", not the constant name.
     */
    public String toString() {
        return text;
    }
}
