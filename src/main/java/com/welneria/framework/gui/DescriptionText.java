package com.welneria.framework.gui;

import javax.swing.JComponent;

/**
 * An explanation shown below an option.
 */
public class DescriptionText {
    private final String text;

    public DescriptionText(String text) {
        this.text = text;
    }

    /**
     * A wrapping hint label with the text.
     */
    public JComponent createComponent() {
        // A new component on each call, so each panel can get its own.
        return new WrappingLabel(text).applyHintStyle();
    }
}
