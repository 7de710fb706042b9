package com.zendeno.frontend.views;

import com.welneria.framework.gui.viewselector.ViewItem;
import com.zendeno.core.model.view.ThreadStatus;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionMainPanel;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.hotspots.HotSpotsView;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.views.base.controls.ControlGroup;
import com.zendeno.frontend.views.base.tree.TreeOptions;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;
import com.zendeno.frontend.views.cpu.calltree.Panel;

import java.awt.Cursor;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * The view group of the CPU views, the call tree and the hot spots, in the view selector of a
 * session window. It asks its tree views for new data while one of them is shown. Its views share
 * the thread selector and the thread status selector; the trees show the times of the selected
 * threads in that status.
 */
public class CpuProfilingController extends ViewGroup implements TriggerListener {
    /**
     * The status choices are the ThreadStatus constants, and the first one starts selected.
     */
    private final JComboBox threadStatus = new JComboBox(ThreadStatus.values());
    private final ThreadFilter threadFilter = new ThreadFilter();
    private final ControlGroup controls = new ControlGroup();

    public CpuProfilingController(FrontendContext frame) {
        super(frame, "CPU Views", Dialogs.loadIcon("cpu_views_32.png"));
        controls.add(threadFilter);
        controls.add(threadStatus);
        // Choosing another thread or status asks the trees again with a lite update.
        threadFilter.addActionListener(new ThreadStatusListener(this));
        threadStatus.addActionListener(new ThreadStatusListener(this));
        // The call tree is added first, so it is the first view of the group.
        addView(new Panel(this));
        addView(new HotSpotsView(this));
        ((SessionFrame) frame).getAnalysisController().addListener(this);
    }

    /**
     * The CPU data is requested periodically while a CPU view is shown.
     */
    public boolean isTriggeredBy(String group) {
        // group must not be null; CPU data is wanted only while this group or one of its views is
        // selected.
        return group.equals("cpu") && isSelected();
    }

    public ControlGroup getControls() {
        return controls;
    }

    public TreeOptions getTreeOptions() {
        // A null thread selection stands for all threads.
        return new TreeOptions(threadFilter.getThreadSelection(), (ThreadStatus) threadStatus.getSelectedItem());
    }

    void viewShown(BaseView view) {
        // Every view of this group must be an AbstractTreeView or this cast fails; each view shows
        // the shared controls when it becomes visible.
        super.viewShown(view);
        ((AbstractTreeView) view).showControls();
    }

    public ThreadFilter getThreadFilter() {
        return threadFilter;
    }

    public void showCallTree() {
        SessionMainPanel mainPanel = ((SessionFrame) getFrame()).getMainPanel();
        // The view is looked up by its class in the main panel.
        mainPanel.showView(mainPanel.getView(Panel.class));
    }

    public void showHotSpots() {
        SessionMainPanel mainPanel = ((SessionFrame) getFrame()).getMainPanel();
        mainPanel.showView(mainPanel.getView(HotSpotsView.class));
    }

    /**
     * The trees measure the total time, the first time column.
     */
    public ColumnDescriptor getColumnDescriptor() {
        // Column 0 is the total time.
        return new ColumnDescriptor(0);
    }

    public void setCursor(Cursor cursor) {
        getFrame().setCursor(cursor);
    }

    /**
     * Whether the group or one of its views is shown.
     */
    public boolean isSelected() {
        ViewItem item = ((SessionFrame) getFrame()).getMainPanel().getViewSelector().getSelectedItem();
        return item == this || getChildren().contains(item);
    }

    /**
     * A snapshot with CPU data has no timer that asks for the trees, so they are asked for once.
     */
    public void sessionStarted() {
        super.sessionStarted();
        // Only when the analysis is ready; invokeLater runs the request after the events already
        // queued, as CpuUpdateTask expects.
        if (((SessionFrame) getFrame()).getAnalysisController().isAnalysisReady()) {
            SwingUtilities.invokeLater(new CpuUpdateTask(this));
        }
    }

    /**
     * Requests new data for the tree views; a lite update sends no expanded paths.
     */
    public void update(boolean lite, boolean methods) {
        for (Iterator it = getViews().iterator(); it.hasNext();) {
            Object view = it.next();
            // Only tree views are asked for data.
            if (view instanceof AbstractTreeView) {
                ((AbstractTreeView) view).requestData(lite);
            }
        }
    }

    /**
     * Clears the tree views and requests their data again, as when recording starts.
     */
    public void refresh(boolean lite, boolean methods) {
        // All trees are reset before any request is sent, so none shows old data while new data
        // comes in.
        for (Iterator it = getViews().iterator(); it.hasNext();) {
            Object view = it.next();
            if (view instanceof AbstractTreeView) {
                ((AbstractTreeView) view).resetView();
            }
        }
        update(lite, methods);
    }
}
