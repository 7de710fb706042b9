package com.zendeno.frontend.comparison;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The part of the comparison window that lists the snapshots to compare.
 */
public class SnapshotPanel extends JPanel {

    private SnapshotTable table = new SnapshotTable();

    public SnapshotPanel() {
        super(new BorderLayout());
        add(new JLabel("Snapshots to compare:"), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public SnapshotTable getTable() {
        return table;
    }
}
