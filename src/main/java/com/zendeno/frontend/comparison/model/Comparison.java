package com.zendeno.frontend.comparison.model;

import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.ComparisonView;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.ViewContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * The class histograms of several snapshots side by side: a row per class with its instance count
 * in each snapshot, then the differences of instance count and shallow size from the first to the
 * last snapshot. A class missing from a snapshot counts 0 there. Rows are sorted by instance
 * difference, the largest growth first, then by class name.
 */
public class Comparison extends AbstractTableModel implements ViewContext {

    private ComparisonFrame frame;
    private String name;
    private List snapshotFiles;
    private List rows = new ArrayList();
    private ComparisonView exporter;

    /**
     * @param histograms for each snapshot file, its HeapClassStats by class name
     */
    public Comparison(ComparisonFrame frame, String name, List snapshotFiles, List histograms) {
        this.frame = frame;
        this.name = name;
        this.snapshotFiles = snapshotFiles;
        // A TreeSet lists each class once, however many snapshots have it, in String order.
        Set classNames = new TreeSet();
        for (Iterator it = histograms.iterator(); it.hasNext();) {
            classNames.addAll(((Map) it.next()).keySet());
        }
        // Differences run from the first to the last snapshot; the snapshots in between do not
        // enter them. With one snapshot both differences are 0. With no histograms there are no
        // class names, so no histogram is looked up.
        int last = histograms.size() - 1;
        for (Iterator it = classNames.iterator(); it.hasNext();) {
            String className = (String) it.next();
            long[] counts = new long[histograms.size()];
            for (int i = 0; i < counts.length; i++) {
                HeapClassStats stats = (HeapClassStats) ((Map) histograms.get(i)).get(className);
                counts[i] = stats == null ? 0 : stats.getInstanceCount();
            }
            // Example: a shallow size of 2000 bytes in the first snapshot and 3500 in the last
            // gives 1500.
            rows.add(new Row(className, counts, shallowSize((Map) histograms.get(last), className) - shallowSize((Map) histograms.get(0), className)));
        }
        // Rows are still in name order here; the stable sort keeps that order among equal
        // differences.
        Collections.sort(rows, new DifferenceComparator());
        // Created last, once the name, files and rows it reads are set.
        exporter = new ComparisonView(this);
    }

    public FrontendContext getFrame() {
        return frame;
    }

    public String getName() {
        return name;
    }

    public List getSnapshotFiles() {
        return snapshotFiles;
    }

    /**
     * The view that shows the comparison and writes its export.
     */
    public ComparisonView getExporter() {
        return exporter;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The class name, one instance count per snapshot, the instance difference and the size
     * difference.
     */
    public int getColumnCount() {
        // Example: 2 snapshots give 5 columns: class, two counts, instance difference and size
        // difference.
        return snapshotFiles.size() + 3;
    }

    @Override
    public String getColumnName(int column) {
        int snapshots = snapshotFiles.size();
        if (column == 0) {
            return "Class";
        } else if (column <= snapshots) {
            return "Instances in " + ((File) snapshotFiles.get(column - 1)).getName();
        } else if (column == snapshots + 1) {
            return "Instance difference";
        } else {
            return "Size difference";
        }
    }

    public Object getValueAt(int rowIndex, int column) {
        Row row = (Row) rows.get(rowIndex);
        // The row's count length equals snapshotFiles.size() when there is one histogram per file,
        // as createComparison builds it.
        int snapshots = row.counts.length;
        if (column == 0) {
            return row.className;
        } else if (column <= snapshots) {
            return Long.valueOf(row.counts[column - 1]);
        } else if (column == snapshots + 1) {
            return Long.valueOf(row.getInstanceDifference());
        } else {
            return Long.valueOf(row.sizeDifference);
        }
    }

    private static long shallowSize(Map histogram, String className) {
        HeapClassStats stats = (HeapClassStats) histogram.get(className);
        return stats == null ? 0 : stats.getShallowSize();
    }

    /**
     * One class of the comparison.
     */
    private static class Row {
        final String className;
        final long[] counts;
        final long sizeDifference;

        Row(String className, long[] counts, long sizeDifference) {
            this.className = className;
            this.counts = counts;
            this.sizeDifference = sizeDifference;
        }

        long getInstanceDifference() {
            // Example: counts 10, 14 and 25 give 15; the middle count is ignored.
            return counts[counts.length - 1] - counts[0];
        }
    }

    /**
     * Larger instance differences first; the sort is stable, so equal ones keep the name order.
     */
    private static class DifferenceComparator implements Comparator {
        public int compare(Object first, Object second) {
            long firstDifference = ((Row) first).getInstanceDifference();
            long secondDifference = ((Row) second).getInstanceDifference();
            // Orders descending, so the largest growth comes first and a shrinking class comes
            // last.
            return firstDifference > secondDifference ? -1 : (firstDifference == secondDifference ? 0 : 1);
        }
    }
}
