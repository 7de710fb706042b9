package com.welneria.framework.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapping text area in the label font.
 */
public class PlainTextArea extends JTextArea {

    public PlainTextArea() {
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // The label font, so the text reads like a label rather than an input field.
        setFont(UIManager.getFont("Label.font"));
    }
}
