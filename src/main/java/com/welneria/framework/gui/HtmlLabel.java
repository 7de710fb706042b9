package com.welneria.framework.gui;

/**
 * An HTML text with links, used like a label.
 */
public class HtmlLabel extends HtmlPane {

    public HtmlLabel(String html) {
        // Set after the superclass constructor, so the font and read-only settings already apply.
        setText(html);
    }
}
