package com.welneria.framework.gui.renderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;

/**
 * A list item renderer for items shown with an icon, with some room around the text.
 */
public class IconListItemRenderer extends ListItemRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // DefaultListCellRenderer sets its own border on every call. Setting this afterwards
        // replaces it, focus border included.
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setIconTextGap(6);
        return this;
    }
}
