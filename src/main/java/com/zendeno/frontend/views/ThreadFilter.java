package com.zendeno.frontend.views;

import com.zendeno.core.model.ThreadSelection;
import com.zendeno.frontend.base.export.threads.ColumnDescriptor;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The thread selector of the CPU views: all threads, or a single thread chosen in another view.
 */
public class ThreadFilter extends JComboBox {
    private static final String ALL_THREADS = "All threads";

    public ThreadFilter() {
        // "All threads" is the first choice and starts selected, so the selection is null until a
        // thread is chosen.
        addItem(ALL_THREADS);
    }

    /**
     * Selects the thread, adding it to the choices the first time.
     */
    public void select(ColumnDescriptor thread) {
        // getIndexOf compares with equals, so a thread equal to one already listed is not added
        // again.
        if (((DefaultComboBoxModel) getModel()).getIndexOf(thread) < 0) {
            addItem(thread);
        }
        setSelectedItem(thread);
    }

    /**
     * The selected thread, or null for all threads.
     */
    public ThreadSelection getThreadSelection() {
        Object selected = getSelectedItem();
        // The "All threads" string is not a ColumnDescriptor, so it maps to null.
        return selected instanceof ColumnDescriptor ? new ThreadSelection(((ColumnDescriptor) selected).getThread()) : null;
    }
}
