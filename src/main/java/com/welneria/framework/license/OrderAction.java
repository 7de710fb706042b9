/*
 * Lists the order dialog's three choices, each with its shown text.
 */
package com.welneria.framework.license;

/**
 * The choices of the order dialog.
 */
public enum OrderAction {
    PURCHASE("Buy a license"),
    REQUEST_NEW_KEY("Request a new evaluation key"),
    ENTER_KEY("Enter a license key");

    private final String text;

    OrderAction(String text) {
        this.text = text;
    }

    /**
     * Option panes label their buttons by this text.
     */
    public String toString() {
        return text;
    }
}
