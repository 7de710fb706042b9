/*
 * Table renderer for the reference view. It draws StringNode values as styled text taken from
 * their string form, passing the node along, and leaves every other value to the inherited
 * reference table rendering.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.StyledLabelUtil;
import com.zendeno.frontend.views.heapwalker.panels.references.render.ReferenceTableRenderer;

import javax.swing.JTable;

public class TableLabelRenderer extends ReferenceTableRenderer {
	
	public TableLabelRenderer(HeapReferencesView owner) {
		super(owner);
	}

	@Override
	protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof StringNode) {
			StringNode sn = (StringNode)value;
			StyledLabelUtil.applyStyledText(this, sn.toString(), sn);
		} else {
			super.customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
		}
	}
}
