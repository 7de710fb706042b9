/*
 * Table cell renderer for reference view rows. A row that holds a heap object shows the display
 * name that the owner's heap walker view gives that object; every other value is drawn by the base
 * renderer.
 */
package com.zendeno.frontend.views.heapwalker.panels.references.render;

import com.welneria.framework.gui.renderers.BaseTableCellRenderer;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapReferencesView;

import javax.swing.JTable;

/**
 * Renders a row of a reference view as a table cell: the object of the row with its id.
 */
public class ReferenceTableRenderer extends BaseTableCellRenderer {
    /**
     * Reached on each render to get the heap walker view that names objects.
     */
    private final HeapReferencesView owner;

    public ReferenceTableRenderer(HeapReferencesView owner) {
        this.owner = owner;
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Values that are not object nodes, and nodes whose object is null, fall through to the
        // base renderer.
        if (value instanceof HeapObjectNode && ((HeapObjectNode)value).getObject() != null) {
            setText(owner.getHeapWalkerView().getDisplayName(((HeapObjectNode)value).getObject()));
        } else {
            super.customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        }
    }
}
