/*
 * A JLabel with a fixed dark grey foreground. setHintText only sets the text.
 */
package com.welneria.framework.gui;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A label for hints, in grey.
 */
public class HintLabel extends JLabel {

    public HintLabel(String text) {
        super(text);
        setForeground(new Color(0x555555));
    }

    public void setHintText(String text) {
        setText(text);
    }
}
