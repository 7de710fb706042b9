package com.welneria.framework.gui;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

/**
 * A read-only HTML text in the label font, without its own background. Links fire hyperlink
 * events. The preferred height can be set in rows, for use in a scroll pane.
 */
public class HtmlPane extends JEditorPane {
    private int visibleRows;

    public HtmlPane() {
        super("text/html", "");
        setEditable(false);
        setOpaque(false);
        setBorder(null);
        // Makes the HTML rendering use the component's font, set below, rather than its own
        // default.
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIManager.getFont("Label.font"));
    }

    /**
     * The number of text rows the preferred viewport height allows for; 0 for the whole text.
     */
    public void setVisibleRows(int rows) {
        visibleRows = rows;
        revalidate();
    }

    public Dimension getPreferredScrollableViewportSize() {
        Dimension size = super.getPreferredScrollableViewportSize();
        if (visibleRows > 0) {
            // E.g. 5 rows with a font height of 16 ask for 80 pixels; the width stays as the
            // superclass computes it.
            size.height = visibleRows * getFontMetrics(getFont()).getHeight();
        }
        return size;
    }

    /**
     * Non-opaque panes get their background painted, so a set background shows.
     */
    public void setBackground(java.awt.Color background) {
        super.setBackground(background);
        // A null background makes the pane transparent again.
        setOpaque(background != null);
    }
}
