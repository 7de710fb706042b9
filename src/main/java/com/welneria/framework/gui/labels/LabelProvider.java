package com.welneria.framework.gui.labels;

import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer whose cells are labels.
 */
public interface LabelProvider extends TableCellRenderer {
}
