/*
 * Acts as the single renderer that a JList reuses for every row. getListCellRendererComponent
 * stores the row's ThreadStateHistory and colors, then returns this component, and paintComponent
 * draws that stored thread. setTimeRange must be called first so all rows share the same time
 * axis.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.core.model.view.ThreadStatus;
import com.zendeno.core.session.response.ThreadStateHistory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Paints a thread of the thread history: its name, then its states as colored spans on the time
 * axis of the history, green while runnable, yellow while waiting, red while blocked and blue in
 * network I/O.
 */
class ThreadHistoryRenderer extends JComponent implements ListCellRenderer {
    private static final int NAME_WIDTH = 200;
    /**
     * Indexed by the ordinal of ThreadStatus, so the order here has to follow the order of that
     * enum's constants.
     */
    private static final Color[] COLORS = {new Color(60, 180, 60), new Color(240, 200, 60), new Color(210, 50, 50), new Color(80, 120, 220)};

    private ThreadStateHistory thread;
    /**
     * Both times stay 0 until setTimeRange is called.
     */
    private int startTime;
    private int endTime;

    ThreadHistoryRenderer() {
        setPreferredSize(new Dimension(NAME_WIDTH + 400, 18));
    }

    void setTimeRange(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        thread = (ThreadStateHistory) value;
        setFont(list.getFont());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setToolTipText(thread.getThread().getThreadName());
        return this;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(getForeground());
        g.drawString(thread.getThread().getThreadName(), 4, getHeight() - 5);
        int width = getWidth() - NAME_WIDTH - 4;
        // Floored at 1 so that a history whose start and end are equal does not divide by zero.
        int duration = Math.max(endTime - startTime, 1);
        int[] times = thread.getTimes();
        ThreadStatus[] states = thread.getStates();
        for (int i = 0; i < times.length; i++) {
            // Each span lasts until the next sample, and the last one lasts until the thread was
            // last seen.
            int end = i + 1 < times.length ? times[i + 1] : thread.getLastSeen();
            // The long cast keeps the product from overflowing int. For example, with start 1000,
            // end 3000 and width 400, time 2000 maps to 200 + 1000 * 400 / 2000 = 400.
            int x = NAME_WIDTH + (int) ((long) (times[i] - startTime) * width / duration);
            int x2 = NAME_WIDTH + (int) ((long) (end - startTime) * width / duration);
            g.setColor(COLORS[states[i].ordinal()]);
            // Every span is at least one pixel wide, so very short states stay visible.
            g.fillRect(x, 3, Math.max(x2 - x, 1), getHeight() - 6);
        }
    }
}
