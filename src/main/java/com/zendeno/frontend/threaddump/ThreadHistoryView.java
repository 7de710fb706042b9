/*
 * Lists the threads of the last received thread history in a single-selection JList, with each row
 * painted by one shared ThreadHistoryRenderer. The session manager delivers ThreadHistoryData to
 * onViewEvent, which queues a ThreadHistoryTask that calls showHistory on the event thread.
 * showHistory stores the data, and reload rebuilds the rows through the filter panel's liveness
 * filter and sets the renderer's time range. The filter panel and popup menu receive this view,
 * and ThreadPopupListener calls showPopup when it sees a popup trigger.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.core.model.ThreadEntry;
import com.zendeno.core.model.ThreadSelection;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.session.response.ThreadHistoryData;
import com.zendeno.core.session.response.ThreadStateHistory;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.views.TriggerListener;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.shared.threads.LivenessFilter;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The thread history of a live session: a row for each thread with its states over time, as the
 * profiled JVM has sampled them. The history is requested periodically while the view is shown.
 * The context menu opens the CPU views for the selected thread.
 */
public class ThreadHistoryView extends BaseView implements ViewEventListener, TriggerListener {
    private JList list;
    private ThreadHistoryRenderer renderer;
    private ThreadHistoryPanel filterPanel;
    private ThreadDumpMenu popup;
    /**
     * Holds the last history received; it is null before any history arrives and after reset.
     */
    private ThreadHistoryData data;

    public ThreadHistoryView(ViewGroup parent) {
        super(parent);
        setTitle("Thread History");
        SessionManager manager = ((SessionFrame) getFrame()).getAnalysisController();
        manager.addHandler(ThreadHistoryData.class, this);
        manager.addListener(this);
    }

    protected void createComponents() {
        super.createComponents();
        list = new JList();
        // getSelectedThread reads a single value, so only one row can be selected.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        renderer = new ThreadHistoryRenderer();
        list.setCellRenderer(renderer);
        filterPanel = new ThreadHistoryPanel(this);
        popup = new ThreadDumpMenu(this);
    }

    protected void layoutView() {
        super.layoutView();
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(filterPanel, BorderLayout.NORTH);
        getContentPanel().add(new JScrollPane(list), BorderLayout.CENTER);
    }

    protected void addListeners() {
        super.addListeners();
        list.addMouseListener(new ThreadPopupListener(this));
    }

    public boolean isTriggeredBy(String group) {
        // Requests for the "threads" group count only while the view is on screen, so a hidden
        // view does not ask for history.
        return group.equals("threads") && isShowing();
    }

    /**
     * The history arrives off the event thread.
     */
    public void onViewEvent(ViewEvent event) {
        SwingUtilities.invokeLater(new ThreadHistoryTask(this, (ThreadHistoryData) event.getResponse()));
    }

    void showHistory(ThreadHistoryData data) {
        this.data = data;
        reload();
    }

    /**
     * Shows the threads that pass the liveness filter, keeping the selected thread.
     */
    public void reload() {
        List rows = new ArrayList();
        if (data != null) {
            LivenessFilter filter = (LivenessFilter) filterPanel.getSelectedFilter();
            for (Iterator it = data.getThreads().iterator(); it.hasNext();) {
                ThreadStateHistory thread = (ThreadStateHistory) it.next();
                // A live thread is kept if the filter includes alive threads, and a dead one if it
                // includes dead threads.
                if (thread.isAlive() ? filter.includesAlive() : filter.includesDead()) {
                    rows.add(thread);
                }
            }
            // The renderer is shared by all rows, so they all use this one axis and line up in
            // time.
            renderer.setTimeRange(data.getStartTime(), data.getEndTime());
        }
        // Read before setListData, because replacing the list data drops the selection.
        ThreadSelection selected = getSelectedThread();
        list.setListData(rows.toArray());
        for (int i = 0; selected != null && i < rows.size(); i++) {
            // Rows are matched by thread id, since each history brings new objects. The loop does
            // not stop at a match, so the last matching row wins.
            if (((ThreadStateHistory) rows.get(i)).getThread().getThreadId().equals(selected.getThread().getThreadId())) {
                list.setSelectedIndex(i);
            }
        }
    }

    /**
     * Empties the list through reload; the renderer keeps its last time range until the next
     * history arrives.
     */
    public void reset() {
        data = null;
        reload();
    }

    public JComponent getMainComponent() {
        return list;
    }

    /**
     * The selected thread, or null.
     */
    public ThreadSelection getSelectedThread() {
        ThreadStateHistory thread = (ThreadStateHistory) list.getSelectedValue();
        // Returns a new ThreadSelection on each call that wraps the row's thread.
        return thread == null ? null : new ThreadSelection(new ThreadEntry(thread.getThread()));
    }

    /**
     * Selects the thread at the point and shows the context menu for it.
     */
    void showPopup(int x, int y) {
        int index = list.locationToIndex(new Point(x, y));
        // locationToIndex returns the nearest row even for a point below the last one, so the
        // bounds check ensures the menu opens only on a row.
        if (index >= 0 && list.getCellBounds(index, index).contains(x, y)) {
            list.setSelectedIndex(index);
            popup.show(list, x, y);
        }
    }

    public void hidePopup() {
        popup.setVisible(false);
    }
}
