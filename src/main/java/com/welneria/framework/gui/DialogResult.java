/*
 * A yes/no answer whose string form is its button text. isYes, isPositive and isAffirmative all
 * return true for YES only.
 */
package com.welneria.framework.gui;

/**
 * Answer of a yes/no question.
 */
public enum DialogResult {
    YES("Yes"), NO("No");

    private final String text;

    DialogResult(String text) {
        this.text = text;
    }

    public boolean isYes() {
        return this == YES;
    }

    public boolean isPositive() {
        return isYes();
    }

    public boolean isAffirmative() {
        return isYes();
    }

    public String toString() {
        return text;
    }
}
