package com.welneria.framework.gui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps at word boundaries to the width it is given.
 */
public class WrappingLabel extends JTextArea {
    private static final Color HINT_COLOR = new Color(0x555555);

    public WrappingLabel() {
        this("");
    }

    public WrappingLabel(String text) {
        // A read-only text area is used because, unlike a JLabel, it wraps at words without HTML.
        super(text);
        setEditable(false);
        // Not focusable, so keyboard focus skips it like a label.
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // Non-opaque, without a border and with the label font and disabled colour, so it looks
        // like a JLabel.
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
        setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
    }

    /**
     * Shows the text as a hint, in grey. Returns this label.
     */
    public JComponent applyHintStyle() {
        setForeground(HINT_COLOR);
        return this;
    }
}
