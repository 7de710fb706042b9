package com.zendeno.frontend.comparison;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The snapshot files of the comparison window with their modification times. Comparisons take
 * their snapshots in the order of this table.
 */
public class SnapshotTable extends JTable {

    /**
     * The files list and the model rows are kept in the same order; every change goes to both.
     */
    private List files = new ArrayList();

    private DefaultTableModel model = new DefaultTableModel(new Object[] {"Snapshot file", "Modified"}, 0);

    public SnapshotTable() {
        setModel(model);
    }

    public void addFile(File file) {
        files.add(file);
        addRow(file);
    }

    /**
     * The files in the order of the table.
     */
    public List getFiles() {
        // The list itself is returned, so callers see later additions and sorts.
        return files;
    }

    /**
     * Orders the files by modification time, the oldest first.
     */
    public void sortByTime() {
        // The sort is stable, so files with equal times keep the order they were added in.
        // Afterwards the rows are rebuilt from the sorted list.
        Collections.sort(files, new ModificationTimeComparator());
        model.setRowCount(0);
        for (Iterator it = files.iterator(); it.hasNext();) {
            addRow((File) it.next());
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    private void addRow(File file) {
        model.addRow(new Object[] {file.getPath(), new Date(file.lastModified())});
    }

    /**
     * Older files sort first.
     */
    private static class ModificationTimeComparator implements Comparator {
        public int compare(Object first, Object second) {
            // lastModified gives 0 for a file that does not exist, so such a file sorts first.
            long firstTime = ((File) first).lastModified();
            long secondTime = ((File) second).lastModified();
            // Compared rather than subtracted, since a difference of two long values does not fit
            // the int result.
            return firstTime < secondTime ? -1 : (firstTime == secondTime ? 0 : 1);
        }
    }
}
