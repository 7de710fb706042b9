/*
 * Renders the rows of ThreadListModel: thread rows show the thread name in plain type with the
 * thread icon and a 20-pixel left inset, and every other row, a group, is bold with the group
 * icon.
 */
package com.zendeno.frontend.base.export.threads;

import com.zendeno.core.heap.ThreadInfo;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows group rows in bold with the group icon and thread rows indented with the thread icon.
 */
class ThreadListRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof ThreadInfo) {
            // Passes the name instead of the ThreadInfo so the label shows it; both branches set
            // icon, font and border because this one component is reused for every cell.
            super.getListCellRendererComponent(list, ((ThreadInfo) value).getThreadName(), index, isSelected, cellHasFocus);
            setIcon(ThreadTreeIcons.THREAD_ICON);
            setFont(list.getFont().deriveFont(Font.PLAIN));
            setBorder(BorderFactory.createEmptyBorder(1, 20, 1, 1));
        } else {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(ThreadTreeIcons.GROUP_ICON);
            setFont(list.getFont().deriveFont(Font.BOLD));
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
        return this;
    }
}
