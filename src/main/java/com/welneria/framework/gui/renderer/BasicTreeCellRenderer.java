package com.welneria.framework.gui.renderer;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Base of the application's tree cell renderers.
 */
public class BasicTreeCellRenderer extends DefaultTreeCellRenderer {
}
