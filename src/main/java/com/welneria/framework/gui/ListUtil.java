package com.welneria.framework.gui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List helpers.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * Sets the renderer; cells then take their heights from it.
     */
    public static void installRenderer(JList list, ListCellRenderer renderer) {
        list.setCellRenderer(renderer);
        // -1 removes any fixed size, so each cell is measured through the renderer.
        list.setFixedCellHeight(-1);
        list.setFixedCellWidth(-1);
    }
}
