package com.welneria.framework.gui;

/**
 * Answer of a question that lets the user go on or stop.
 */
public enum ProceedCancel {
    /**
     * The text is what toString returns, so it is the button label when shown in an option dialog.
     */
    PROCEED("Proceed"), CANCEL("Cancel");

    private final String text;

    ProceedCancel(String text) {
        this.text = text;
    }

    public boolean isProceed() {
        return this == PROCEED;
    }

    public String toString() {
        return text;
    }
}
