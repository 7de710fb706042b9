package com.zendeno.core.heap;

/**
 * A label as plain text and as styled text in the markup of the JIDE StyledLabelBuilder, where
 * "{text:bold}" marks a styled part.
 */
public class StyledLabel {
    private final String plainText;
    private final String styledText;

    public StyledLabel(String plainText) {
        // The plain text doubles as the styled text, so any markup in the plain text is taken as
        // markup in the styled form.
        this(plainText, plainText);
    }

    public StyledLabel(String plainText, String styledText) {
        this.plainText = plainText;
        this.styledText = styledText;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getStyledText() {
        return styledText;
    }

    public String toString() {
        return plainText;
    }
}
