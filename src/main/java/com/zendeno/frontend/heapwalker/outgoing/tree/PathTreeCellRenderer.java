/*
 * Renders path tree cells on top of the shared reference-tree renderer. It adds extra keys for
 * string nodes and heap objects, a dedicated icon for StringNode rows, and a custom value for
 * column 2.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.treetable.TreeTableModel;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.views.common.cells.ObjectCellRenderer;
import com.zendeno.frontend.views.common.cells.ObjectCellValue;
import com.zendeno.frontend.views.heapwalker.panels.references.render.ReferenceIcons;
import com.zendeno.frontend.views.heapwalker.panels.references.render.ReferenceTreeRenderer;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class PathTreeCellRenderer extends ReferenceTreeRenderer {
	
	public PathTreeCellRenderer(HeapReferencesView owner, TreeTableModel model, TreeCellRenderer defaultRenderer) {
		super(owner, model, defaultRenderer);
	}
	
	@Override
	protected void addKeys(Object value, JTree tree, ArrayList keys) {
		super.addKeys(value, tree, keys);
		if (value instanceof StringNode) {
			keys.add(value);
		}
	}
	
	@Override
	protected void addObjectKeys(HeapObject obj, ArrayList keys) {
		super.addObjectKeys(obj, keys);
		// Each heap object adds its object id and class id after the keys the base renderer
		// collects.
		keys.add(obj.getObjectId());
		keys.add(obj.getClassId());
	}

	@Override
	protected Icon getIcon(Object node) {
		if (node instanceof StringNode) {
			return ReferenceIcons.STRING_NODE;
		} else {
			return super.getIcon(node);
		}
	}
	
	@Override
	protected Object getValue(JTree tree, Object node, int column, Object rawValue) {
		// For column 2, rawValue must be a Long, otherwise the cast throws. That number is written
		// into the cell value taken from the column's ObjectCellRenderer, and that same object is
		// returned.
		if (column == 2) {
			ObjectCellRenderer renderer = (ObjectCellRenderer)getColumn(2).getCellRenderer();
			ObjectCellValue row = renderer.getCellValue();
			populateValue(row, tree, node, ((Long)rawValue).longValue());
			return row;
		}
		return super.getValue(tree, node, column, rawValue);
	}
}
