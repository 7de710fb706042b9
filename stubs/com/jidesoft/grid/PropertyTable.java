// Stand-in for the commercial grid library's property table: a two-column table over a
// PropertyTableModel. Rows with children expand and collapse by a click in their margin (or a
// double click), which tells the tree expansion listeners; spanned cells are painted as one; cells
// take the styles of a StyleModel; column 1 is edited with the editor for the property's type.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class PropertyTable extends TreeTable {
    /** Width of one level of indent in the first column. */
    public static final int MARGIN_WIDTH = 14;

    private Color marginBackground;
    private TableCellRenderer propertyCellRenderer;
    private final EventListenerList expansionListeners = new EventListenerList();
    private final CellRendererPane spanPainter = new CellRendererPane();

    public PropertyTable() {
        Color control = UIManager.getColor("control");
        marginBackground = control != null ? control : Color.LIGHT_GRAY;
        getTableHeader().setReorderingAllowed(false);
        addMouseListener(new ExpandMouseHandler());
        add(spanPainter);
    }

    public Color getMarginBackground() {
        return marginBackground;
    }

    public void setMarginBackground(Color marginBackground) {
        this.marginBackground = marginBackground;
        repaint();
    }

    protected TableCellRenderer createPropertyCellRenderer() {
        return new PropertyTableCellRenderer();
    }

    private PropertyTableModel getPropertyModel() {
        TableModel model = getModel();
        return model instanceof PropertyTableModel ? (PropertyTableModel) model : null;
    }

    public Row getRowAt(int rowIndex) {
        PropertyTableModel model = getPropertyModel();
        return model != null ? model.getPropertyAt(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        PropertyTableModel model = getPropertyModel();
        return model != null ? model.getRowIndex(row) : -1;
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        expansionListeners.add(TreeExpansionListener.class, listener);
    }

    /**
     * Expands or collapses the row, shows or hides its children and tells the listeners. The
     * event path runs from the top-level row to this row.
     */
    public void expandRow(int rowIndex, boolean expand) {
        PropertyTableModel model = getPropertyModel();
        Property property = model != null ? model.getPropertyAt(rowIndex) : null;
        if (property == null || !property.hasChildren() || property.isExpanded() == expand) {
            return;
        }
        property.setExpanded(expand);
        model.refresh();
        LinkedList path = new LinkedList();
        for (Object node = property; node instanceof Row; node = ((Row) node).getParent()) {
            path.addFirst(node);
        }
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(path.toArray()));
        TreeExpansionListener[] listeners = (TreeExpansionListener[]) expansionListeners.getListeners(
                TreeExpansionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            if (expand) {
                listeners[i].treeExpanded(event);
            } else {
                listeners[i].treeCollapsed(event);
            }
        }
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getPropertyModel() == null) {
            return super.getCellRenderer(row, column);
        }
        if (propertyCellRenderer == null) {
            propertyCellRenderer = createPropertyCellRenderer();
        }
        return propertyCellRenderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        Property property = (Property) getRowAt(row);
        if (property != null && column == 1 && property.getType() != null) {
            TableCellEditor editor = getDefaultEditor(property.getType());
            if (editor != null) {
                return editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Spanned cells are painted again over the whole span, after the cells one by one.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        PropertyTableModel model = getPropertyModel();
        if (model == null || getColumnCount() == 0) {
            return;
        }
        Rectangle clip = g.getClipBounds();
        int first = clip != null ? Math.max(0, rowAtPoint(clip.getLocation())) : 0;
        int last = clip != null ? rowAtPoint(new Point(clip.x, clip.y + clip.height - 1)) : -1;
        if (last < 0) {
            last = getRowCount() - 1;
        }
        for (int row = first; row <= last; row++) {
            CellSpan span = getSpan(row, 0);
            if (span == null || span.getColumnSpan() <= 1) {
                continue;
            }
            int column = convertColumnIndexToView(span.getColumn());
            Rectangle rect = getCellRect(row, column, false);
            rect = rect.union(getCellRect(row, convertColumnIndexToView(span.getColumn() + span.getColumnSpan() - 1), false));
            Component component = prepareRenderer(getCellRenderer(row, column), row, column);
            spanPainter.paintComponent(g, component, this, rect.x, rect.y, rect.width, rect.height, true);
        }
    }

    private CellSpan getSpan(int row, int column) {
        PropertyTableModel model = getPropertyModel();
        if (model == null || row < 0 || row >= model.getRowCount() || column < 0 || column >= getColumnCount()) {
            return null;
        }
        return model.getCellSpanAt(row, convertColumnIndexToModel(column));
    }

    /**
     * Cells take the style of a StyleModel.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        TableModel model = getModel();
        if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
            CellStyle style = ((StyleModel) model).getCellStyleAt(row, convertColumnIndexToModel(column));
            if (style != null) {
                applyStyle(component, style);
            }
        }
        return component;
    }

    private static void applyStyle(Component component, CellStyle style) {
        if (component instanceof PropertyTableCellRenderer.CellPanel) {
            component = ((PropertyTableCellRenderer.CellPanel) component).getActualComponent();
        }
        if (component == null) {
            return;
        }
        if (style.getBackground() != null) {
            component.setBackground(style.getBackground());
            if (component instanceof JComponent) {
                ((JComponent) component).setOpaque(true);
            }
        }
        if (style.getForeground() != null) {
            component.setForeground(style.getForeground());
        }
        if (style.getFontStyle() != -1 && component.getFont() != null) {
            component.setFont(component.getFont().deriveFont(style.getFontStyle()));
        }
    }

    /**
     * A click in the margin of an expandable row, or a double click on it, toggles it.
     */
    class ExpandMouseHandler extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            int row = rowAtPoint(e.getPoint());
            if (row < 0) {
                return;
            }
            Property property = (Property) getRowAt(row);
            if (property == null || !property.hasChildren()) {
                return;
            }
            Rectangle cell = getCellRect(row, 0, false);
            int margin = (property.getLevel() + 1) * MARGIN_WIDTH;
            if (e.getClickCount() == 2 || (e.getX() >= cell.x && e.getX() < cell.x + margin)) {
                expandRow(row, !property.isExpanded());
            }
        }
    }
}
