/*
 * Checks that StatefulPropertyTable remembers which categories are open when it is given a new
 * model. model builds three properties in two categories: a and b under Nodes, c under Icons. Each
 * Entry reports "value of" plus its name and ignores writes. When both categories are closed the
 * table shows 2 rows, and when both are open it shows 5. categoryRow returns the row index of a
 * named category, or -1 when there is none.
 */
package com.welneria.framework.gui.properties;

import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The property table of the tree legend keeps which categories are open when it gets new rows.
 */
public class StatefulPropertyTableTest {

    static class Entry extends Property {
        Entry(String name, String category) {
            super(name, "about " + name, String.class, category);
        }

        public Object getValue() {
            return "value of " + getName();
        }

        public void setValue(Object value) {
        }
    }

    static PropertyModel model() {
        List properties = new ArrayList();
        properties.add(new Entry("a", "Nodes"));
        properties.add(new Entry("b", "Nodes"));
        properties.add(new Entry("c", "Icons"));
        return new PropertyModel(properties);
    }

    static int categoryRow(StatefulPropertyTable table, String name) {
        for (int i = 0; i < table.getRowCount(); i++) {
            Property row = (Property) table.getRowAt(i);
            if (row.isCategoryRow() && row.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void expandAllOpensEveryCategory() {
        StatefulPropertyTable table = new StatefulPropertyTable(false);
        table.setModel(model());
        // With a fresh model both categories start closed, so only the two category rows show.
        assertEquals(2, table.getRowCount());
        table.expandAll();
        assertEquals(5, table.getRowCount());
        // The five open rows are Nodes, a, b, Icons, c, so row 2 is b and column 1 holds its
        // value.
        assertEquals("value of b", table.getValueAt(2, 1));
    }

    @Test
    public void aCollapsedCategoryStaysCollapsedWithNewRows() {
        StatefulPropertyTable table = new StatefulPropertyTable(false);
        table.setModel(model());
        table.expandAll();
        // Closing Nodes hides a and b, which leaves Nodes, Icons and c.
        table.expandRow(categoryRow(table, "Nodes"), false);
        assertEquals(3, table.getRowCount());

        // After the new model, expandAll does not reopen Nodes: the count stays 3 and c still
        // follows Icons.
        table.setModel(model());
        table.expandAll();
        assertEquals(3, table.getRowCount());
        assertEquals("c", ((Property) table.getRowAt(categoryRow(table, "Icons") + 1)).getName());
    }

    @Test
    public void categoriesWithoutStateFollowTheDefaults() {
        StatefulPropertyTable table = new StatefulPropertyTable(false);
        table.setModel(model());
        table.restoreExpansion(new String[] {"Icons"});
        // Four rows can only be Nodes, a, b, Icons, so the listed Icons category ends up closed
        // and Nodes, which is not listed, ends up open.
        assertEquals(4, table.getRowCount());
    }

    @Test
    public void categoryRowsSpanTheTable() {
        StatefulPropertyTable table = new StatefulPropertyTable(false);
        table.setModel(model());
        table.expandAll();
        PropertyModel model = (PropertyModel) table.getModel();
        // The category row at index 0 spans both columns from column 1, while the property row at
        // index 1 has no span.
        assertEquals(2, model.getCellSpanAt(0, 1).getColumnSpan());
        assertNull(model.getCellSpanAt(1, 1));
    }
}
