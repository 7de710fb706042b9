package com.welneria.framework.gui.renderer;

import javax.swing.DefaultListCellRenderer;

/**
 * The renderer of an EditableListPanel: a label per item.
 */
public class ListItemRenderer extends DefaultListCellRenderer {
}
