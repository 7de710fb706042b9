package com.zendeno.frontend;

import com.welneria.framework.gui.viewselector.ViewItem;
import com.welneria.framework.gui.viewselector.ViewSelector;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.model.Bookmark;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.session.response.telemetry.TelemetrySeries;
import com.zendeno.core.util.data.series.Timeline;
import com.zendeno.frontend.bookmarks.BookmarkManager;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.view.calltree.ExportHelper;
import com.zendeno.frontend.telemetry.TelemetryView;
import com.zendeno.frontend.threaddump.ThreadDumpsView;
import com.zendeno.frontend.threaddump.ThreadHistoryView;
import com.zendeno.frontend.views.AllocationTracker;
import com.zendeno.frontend.views.CpuProfilingController;
import com.zendeno.frontend.views.HeapWalkerController;
import com.zendeno.frontend.views.ViewGroup;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main panel of a session window: the view selector with the view groups of the session and the
 * shown view. It also keeps what the views share: the bookmarks and the latest telemetry of the
 * session with its thread names.
 */
public class SessionMainPanel extends JPanel implements ChangeListener {
    private static final int SELECTOR_WIDTH = 150;
    private static final Icon THREADS_ICON = Dialogs.loadIcon("threads_32.png");

    private final SessionFrame frame;
    private ViewSelector viewSelector;
    private final List groups = new ArrayList();
    private final BookmarkManager bookmarkManager = new BookmarkManager();
    private boolean active;

    private Map threadDescriptions = Collections.EMPTY_MAP;
    private Map threadInfos = Collections.EMPTY_MAP;

    public SessionMainPanel(SessionFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        // Registered before initialize creates the views, so they can find the bookmark manager in
        // the registry.
        frame.getRegistry().register(BookmarkManager.class, bookmarkManager);
    }

    /**
     * Creates the view selector and the view groups.
     */
    public void initialize() {
        // initialize must run before addGroup, which uses the selector.
        viewSelector = new ViewSelector(SELECTOR_WIDTH, frame.getIcon());
        viewSelector.addChangeListener(this);
        add(viewSelector, BorderLayout.WEST);
        add(viewSelector.getContentPanel(), BorderLayout.CENTER);
        // The order of adding is the order in the selector and the search order of getViews.
        addGroup(new AllocationTracker(frame));
        addGroup(new HeapWalkerController(frame));
        addGroup(new CpuProfilingController(frame));
        ViewGroup threads = new ViewGroup(frame, "Threads", THREADS_ICON);
        threads.addView(new ThreadDumpsView(threads));
        threads.addView(new ThreadHistoryView(threads));
        addGroup(threads);
        ViewGroup telemetries = new ViewGroup(frame, "Telemetries", Dialogs.loadIcon("telemetry_32.png"));
        telemetries.addView(new TelemetryView(telemetries));
        addGroup(telemetries);
    }

    /**
     * Adds a group with its views to the view selector.
     */
    public void addGroup(ViewGroup group) {
        groups.add(group);
        viewSelector.addItem(group);
    }

    public ViewSelector getViewSelector() {
        return viewSelector;
    }

    /**
     * A selected group shows its first view.
     */
    public void stateChanged(ChangeEvent e) {
        ViewItem item = viewSelector.getSelectedItem();
        // Selecting the child fires this listener again.
        if (item instanceof ViewGroup && ((ViewGroup)item).getViews().size() > 0) {
            viewSelector.selectItem((ViewItem)((ViewGroup)item).getChildren().iterator().next());
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // views

    /**
     * The first group or view that is an instance of the given class, or null.
     */
    public <T> T getView(Class<T> type) {
        List views = getViews(type);
        return views.isEmpty() ? null : (T)views.get(0);
    }

    /**
     * All groups and views that are instances of the given class.
     */
    public <T> List<T> getViews(Class<T> type) {
        // Each group is listed before its views, so getView returns a matching group before its
        // own views.
        List result = new ArrayList();
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            ViewGroup group = (ViewGroup)it.next();
            if (type.isInstance(group)) {
                result.add(group);
            }
            for (Iterator viewIt = group.getViews().iterator(); viewIt.hasNext(); ) {
                Object view = viewIt.next();
                if (type.isInstance(view)) {
                    result.add(view);
                }
            }
        }
        return result;
    }

    private List getAllViews() {
        return getViews(BaseView.class);
    }

    /**
     * Selects the view in the view selector.
     */
    public void showView(BaseView view) {
        viewSelector.selectByComponent(view);
    }

    /**
     * The view that is exported for a target of the command line export, found by its name. With
     * select, the view is also shown.
     */
    public ExportView getView(ExportTarget target, boolean select) {
        // Returns null for an unknown name, and then the selection stays unchanged.
        BaseView view = findView(target.getName());
        if (view == null) {
            return null;
        }
        if (select) {
            showView(view);
        }
        return ExportView.asExportView(view);
    }

    /**
     * The group that holds the view of an export target, or null.
     */
    public ViewContext getViewDefinition(ExportTarget target) {
        // Uses the same name rule as findView but only looks at the views inside groups. The first
        // group holding a match wins.
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            ViewGroup group = (ViewGroup)it.next();
            for (Iterator viewIt = group.getViews().iterator(); viewIt.hasNext(); ) {
                if (isNamed((BaseView)viewIt.next(), target.getName())) {
                    return group;
                }
            }
        }
        return null;
    }

    private BaseView findView(String name) {
        for (Iterator it = getAllViews().iterator(); it.hasNext(); ) {
            BaseView view = (BaseView)it.next();
            if (isNamed(view, name)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Views are named on the command line by their title without blanks, in any case.
     */
    private static boolean isNamed(BaseView view, String name) {
        // A view without a title never matches. Example: the title "Call Tree" gives "CallTree",
        // which matches "calltree".
        return view.getTitle() != null && getExportName(view).equalsIgnoreCase(name);
    }

    private static String getExportName(BaseView view) {
        // \s removes every kind of whitespace, including tabs, not only blanks.
        return view.getTitle().replaceAll("\\s", "");
    }

    /**
     * Prints the names of the views that can be exported.
     */
    public void printViews() {
        for (Iterator it = getAllViews().iterator(); it.hasNext(); ) {
            BaseView view = (BaseView)it.next();
            // Lists only views that have a title and an export form, in the spelling that
            // getView(ExportTarget) accepts.
            if (view.getTitle() != null && ExportView.asExportView(view) != null) {
                System.out.println("  " + getExportName(view));
            }
        }
    }

    public String getCurrentViewId() {
        // The id of a view is its selector title.
        ViewItem item = viewSelector.getSelectedItem();
        return item != null ? item.getTitle() : null;
    }

    public void selectView(String viewId) {
        // A null or unknown id leaves the current selection unchanged.
        if (viewId != null && viewSelector.hasItemTitled(viewId)) {
            viewSelector.selectByTitle(viewId);
        }
    }

    /**
     * The help topic of the shown view.
     */
    public String getHelpTopic() {
        ViewItem item = viewSelector.getSelectedItem();
        // null when nothing is selected or the selected component is not a BaseView.
        if (item != null && item.getComponent() instanceof BaseView) {
            return ((BaseView)item.getComponent()).getTitleKey();
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    // session state

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Shows a wait cursor while a session is being loaded.
     */
    public void setLoading(boolean loading) {
        // A null cursor makes the frame use its parent's cursor again.
        frame.setCursor(loading ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    /**
     * Tells all views that data of a new session can be requested.
     */
    public void refresh() {
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            ((ViewGroup)it.next()).sessionStarted();
        }
    }

    public void refreshViews() {
        refresh();
    }

    public void updateActions() {
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            ((ViewGroup)it.next()).updateActions();
        }
    }

    /**
     * Clears the data of all views.
     */
    public void resetViews() {
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            ((ViewGroup)it.next()).reset();
        }
    }

    public void clearData() {
        resetViews();
        bookmarkManager.clear();
        // Reset to empty maps so the getters return empty maps after clearing.
        threadDescriptions = Collections.EMPTY_MAP;
        threadInfos = Collections.EMPTY_MAP;
    }

    /**
     * Clears all data for the next session.
     */
    public void reset() {
        clearData();
        // Unlike clearData, reset also marks the session inactive.
        active = false;
    }

    public void onDisconnected() {
        for (Iterator it = groups.iterator(); it.hasNext(); ) {
            ((ViewGroup)it.next()).sessionStopped();
        }
    }

    /**
     * Called when the window is closed.
     */
    public void close() {
        reset();
    }

    ////////////////////////////////////////////////////////////////////////
    // shared data

    public StatusPanel getStatusPanel() {
        return frame.getFooter();
    }

    public void addBookmark(Bookmark bookmark, Object source) {
        bookmarkManager.addBookmark(bookmark);
    }

    /**
     * The time since the profiled JVM started in ms, as on the telemetry time axis; the session's
     * timestamp is its start time in microseconds.
     */
    public long getCurrentTime() {
        // Example: a timestamp of 1,000,000,000 µs becomes 1,000,000 ms. If the clock reads
        // 1,005,000 ms, the result is 5000.
        return System.currentTimeMillis() - frame.getAnalysisController().getTimestamp() / 1000;
    }

    /**
     * Takes the thread names and groups from the latest telemetry of the session.
     */
    public void updateTelemetry(Timeline timeline, Map threadDescriptions, Map threadInfos, VmInfo vmInfo, TelemetrySeries gcSeries, TelemetrySeries classSeries) {
        // The maps are stored as given, so later changes by the caller show through the getters.
        this.threadDescriptions = threadDescriptions;
        this.threadInfos = threadInfos;
    }

    /**
     * Thread names by thread id.
     */
    public Map getThreadDescriptions() {
        return threadDescriptions;
    }

    /**
     * Thread groups by thread id.
     */
    public Map getThreadInfos() {
        return threadInfos;
    }

    /**
     * A method of the session as "class.method(parameters)", as stack traces show it, or null
     * when the method is not known.
     */
    public String describeMethod(Long methodId, AllocationSummary level) {
        SessionData data = frame.getAnalysisController().getSessionData();
        // null when no session data exists yet or the id is unknown.
        MethodInfo method = data == null ? null : (MethodInfo)data.getMethodInfos().get(methodId);
        if (method == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        ExportHelper.appendNodeText(builder, method.getLocation(), method, 0, level, true, true, null);
        return builder.toString();
    }
}
