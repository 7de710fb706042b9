/*
 * Builds a legend with a "Nodes" section, whose two text entries carry order values opposite to
 * the order they were added, and a "Bars" section with one icon entry. The legend is shown in a
 * TreeLegendDialog on the event dispatch thread with "merged" selected, and the
 * StatefulPropertyTable is taken from the dialog's content pane. The test then checks the table
 * model: row order, the icon and label of the icon entry, and a highlight style only on the
 * selected entry's row.
 */
package com.zendeno.frontend.tree.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welneria.framework.gui.properties.StatefulPropertyTable;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.tree.RecordingContext;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The legend window lists the sections of a tree legend with their entries in order, and
 * highlights the entries of the selected nodes. Needs a display (Xvfb).
 */
public class TreeLegendDialogTest {

    @Test
    public void entriesAreSortedWithinSectionsAndSelectedValuesHighlighted() throws Exception {
        final TreeLegend legend = new TreeLegend()
                .addSection(new LegendSection("Nodes")
                        .addEntry(LegendEntry.ofText("merged", "Merged runs", null).withOrder(2))
                        .addEntry(LegendEntry.ofText("single", "Single run", null).withOrder(1)))
                .addSection(new LegendSection("Bars")
                        .addEntry(LegendEntry.ofIcon(CallTreeIconBase.PRIMARY_BAR, "Inherent time", "Time in the node itself")));
        // A one-element array lets the anonymous Runnable hand the table out, as a captured local
        // variable must stay final.
        final StatefulPropertyTable[] table = new StatefulPropertyTable[1];
        // invokeAndWait builds the dialog on the event dispatch thread and blocks until it is
        // done, so table[0] is set before the assertions read it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TreeLegendDialog dialog = new TreeLegendDialog(new RecordingContext());
                dialog.setLegend(legend, Collections.singleton("merged"));
                table[0] = find(dialog.getContentPane());
                dialog.dispose();
            }
        });

        LegendTableModel model = (LegendTableModel) table[0].getModel();
        // Five rows: two section headings plus three entries.
        assertEquals(5, model.getRowCount());
        assertEquals("Nodes", model.getPropertyAt(0).getDisplayName());
        // "single" has order 1 and "merged" has order 2, so "single" comes first although it was
        // added second.
        assertEquals("single", model.getPropertyAt(1).getDisplayName());
        assertEquals("merged", model.getPropertyAt(2).getDisplayName());
        assertEquals("Bars", model.getPropertyAt(3).getDisplayName());
        assertSame(CallTreeIconBase.PRIMARY_BAR, model.getPropertyAt(4).getValueAt(0));
        assertEquals("Inherent time", model.getPropertyAt(4).getValue());
        // Only "merged", at row 2, is in the highlight set, so only that row gets a cell style.
        assertNull(model.getCellStyleAt(1, 1));
        assertNotNull(model.getCellStyleAt(2, 1));
        assertFalse(model.getPropertyAt(2).isEditable());
    }

    /**
     * Searches nested containers depth first and returns the first table found, or null.
     */
    private static StatefulPropertyTable find(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof StatefulPropertyTable) {
                return (StatefulPropertyTable) component;
            }
            if (component instanceof Container) {
                StatefulPropertyTable table = find((Container) component);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }
}
