/*
 * Shows a histogram of the current object set's classes and lets the user narrow the object set to
 * the selected classes. The table's model is filled from the heap walker's cache of class data,
 * and the status label sums the counts and sizes. objectSetChanged empties the model, which makes
 * the next screenShown load it again. UseClassesAction listens to the table, enables itself on
 * selection and calls back into useSelectedClasses. That method sends a filter request for the
 * current set and switches to the references screen. selectClass lets other actions jump to a
 * class by its resolved name.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.core.comm.data.request.FilterDataSetRequest;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.export.TableExportView;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerScreen;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * The classes of the current object set with their instance counts and sizes. Selected classes
 * can become the next object set.
 */
public class ClassesScreen extends HeapWalkerScreen {
    private final ClassesTableModel model = new ClassesTableModel();
    private final JTable table = new JTable(model);
    private final JLabel statusLabel = new JLabel(" ");
    private final UseClassesAction useAction;
    private final TableExportView exportView;

    public ClassesScreen(HeapWalkerView heapWalker) {
        super(heapWalker, HeapWalkerView.SCREEN_CLASSES, "Classes");
        setLayout(new BorderLayout());
        table.setName("classes");
        // The auto-created sorter sorts by column 1 (instance count) descending at first, so the
        // classes with the most instances come first. Sorting means view rows differ from model
        // rows.
        table.setAutoCreateRowSorter(true);
        List keys = new ArrayList();
        keys.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
        table.getRowSorter().setSortKeys(keys);
        useAction = new UseClassesAction(this);
        // The same action object watches selection to toggle its enabled state and watches mouse
        // clicks for double clicks.
        table.getSelectionModel().addListSelectionListener(useAction);
        table.addMouseListener(useAction);
        JPanel top = new JPanel(new BorderLayout());
        top.add(statusLabel, BorderLayout.CENTER);
        top.add(new JButton(useAction), BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        // The export view wraps the table, so the table is placed through it rather than added
        // directly.
        exportView = new TableExportView(heapWalker, getScreenTitle(), table);
        add(exportView, BorderLayout.CENTER);
    }

    public JTable getTable() {
        return table;
    }

    public ExportView getExportView() {
        return exportView;
    }

    public void objectSetChanged() {
        // An empty row list with a null context is safe, because no row asks for a name while the
        // list is empty.
        model.setRows(new ArrayList(), null);
        statusLabel.setText(" ");
    }

    public void screenShown() {
        // An empty model is the signal to load, so data already shown for this object set is not
        // rebuilt.
        if (model.getRowCount() == 0) {
            dataLoaded();
        }
    }

    /**
     * Shows the classes once they are loaded; asks for them otherwise.
     */
    public void dataLoaded() {
        ClassesResponse classes = getHeapWalker().getCache().getClasses(false);
        // A null result means the classes are not in the cache yet. The rows stay empty, so a
        // later call still tries again.
        if (classes == null) {
            statusLabel.setText("Calculating the classes of the object set ...");
            return;
        }
        model.setRows(classes.getClassStats(), getHeapWalker().getHeapContext());
        // Totals use long, so large heaps do not overflow. Rows of (10 instances, 160 bytes) and
        // (5, 80) give "2 classes, 15 instances, 240 bytes".
        long count = 0;
        long size = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            count += model.getRow(i).getInstanceCount();
            size += model.getRow(i).getShallowSize();
        }
        getHeapWalker().setDataLoaded(true);
        statusLabel.setText(model.getRowCount() + " classes, " + count + " instances, " + size + " bytes");
    }

    /**
     * Selects the row of a class, once the classes are shown.
     */
    public void selectClass(String className) {
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 0 holds the resolved name. The loop does not stop at the first match, so with
            // duplicate names the last match ends up selected.
            if (className.equals(model.getValueAt(i, 0))) {
                // The model index must be converted to a view index because the sorter reorders
                // rows. Without this, the wrong row would be selected.
                int row = table.convertRowIndexToView(i);
                table.getSelectionModel().setSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            }
        }
    }

    /**
     * The selected classes become the next object set.
     */
    void useSelectedClasses() {
        // getSelectedRows returns view indices, and each one is converted back to a model index
        // before the row is read.
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        List filters = new ArrayList();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            HeapClassStats stats = model.getRow(table.convertRowIndexToModel(rows[i]));
            filters.add(stats);
            // The names are joined with commas: selecting classes A and B gives "A, B" and the
            // label "Classes"; a single class gives the label "Class".
            if (i > 0) {
                names.append(", ");
            }
            names.append(stats.resolveName(getHeapWalker().getHeapContext()));
        }
        HeapWalkerView view = getHeapWalker();
        // The filter applies to the current object set's id, and the new set opens on the
        // references screen.
        view.createObjectSet(new FilterDataSetRequest(view.getObjectSet().getId(), filters, false),
                new ObjectSelection(rows.length == 1 ? "Class" : "Classes", names.toString()), HeapWalkerView.SCREEN_REFERENCES);
    }
}
