/*
 * View that requests thread dumps from the session, lists them, and shows the threads and stack
 * trace of the selected dump. Dump replies arrive as ThreadDumpEvent messages through onViewEvent
 * and are posted to the Swing event thread as a DumpAddTask, which fills dumpList. Selecting a
 * dump calls showDump, which rebuilds threadList from that dump, and selecting a thread calls
 * updateStackView through ThreadSelectionListener. currentDump is the state shared by the stack
 * pane, the clipboard copy and TextDumpWriter. Export writes HTML or CSV for the selected dumps or
 * for all of them, depending on the scope stored by ThreadDumpExportDialog.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.UrlIcon;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.welneria.framework.export.SizeFormatter;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideSplitPane;
import com.zendeno.config.AppSettings;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.comm.messages.SessionStatusEvent;
import com.zendeno.core.comm.messages.ThreadDumpEvent;
import com.zendeno.core.model.Bookmark;
import com.zendeno.core.heap.RecordingOptions;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.SessionMainPanel;
import com.zendeno.frontend.export.ExportDialog;
import com.zendeno.settings.export.ExportFormat;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.base.export.TimeFormatter;
import com.zendeno.frontend.base.export.TimeResolution;
import com.zendeno.frontend.base.export.ViewModel;
import com.zendeno.frontend.base.export.overlay.ActionHintPanel;
import com.zendeno.frontend.base.export.threads.ThreadListModel;
import com.zendeno.frontend.base.export.threads.ThreadTreeIcons;
import com.zendeno.frontend.views.ThreadViewModel;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.stacktrace.StackTraceFormatter;
import com.zendeno.frontend.stacktrace.StackTraceList;
import com.zendeno.frontend.views.export.ui.ExportButton;
import com.zendeno.frontend.views.threaddump.actions.TakeDumpAction;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ThreadDumpsView extends ExportView implements ViewEventListener
{
    private static final String VIEW_ID = "zendeno.views.threads.dumps";
    /**
     * Card key for the hint panel that asks the user to take a dump; the view shows it when a
     * session starts, and DumpAddTask replaces it with the "enabled" card once dumps arrive.
     */
    private static final String START_ACTION_KEY = "threadDumpStart";

    private ActionHintPanel takeDumpButton;
    private TakeDumpAction dumpAction;
    ThreadDumpList dumpList;
    private JButton dumpToolbarButton;
    private ThreadList threadList;
    private JScrollPane threadListScroll;
    private StackTraceList stackList;
    private JScrollPane stackListScroll;
    private JideSplitPane splitPane;
    private DefaultOverlayable overlay;
    /**
     * Set by takeDump when a dump is requested; DumpAddTask passes it to addDumps to decide which
     * row to select when the reply arrives.
     */
    boolean allThreadsDump;
    /**
     * Dump whose threads are shown in the thread and stack panes, set by showDump; null when no
     * dump is selected.
     */
    ThreadDump currentDump;
    /**
     * CSV rows built by hasMoreRows on the request for row 0 and read back for every later row.
     */
    private List /* <List> */ csvRows;

    /**
     * Static because it runs before the instance exists: the model is built from the parent
     * group's factory and marked inactive before the superclass constructor receives it.
     */
    private static ViewModel createModel (ViewGroup parent)
    {
        ThreadViewModel model = (ThreadViewModel) parent.getModelFactory().createModel();
        model.setActive(false);
        return model;
    }

    public ThreadDumpsView (ViewGroup parent)
    {
        super(parent, createModel(parent));
        setTitle("Thread Dumps");
        SessionManager cm = ((SessionFrame) getFrame()).getAnalysisController();
        // Both registrations deliver to onViewEvent, which dispatches on the type of the response.
        cm.addHandler(ThreadDumpEvent.class, this);
        cm.addHandler(SessionStatusEvent.class, this);
    }

    @Override
    public String getTitleKey ()
    {
        return VIEW_ID;
    }

    public TakeDumpAction getDumpAction ()
    {
        return dumpAction;
    }

    @Override
    public void onViewEvent (ViewEvent event)
    {
        Response jvmEvent = event.getResponse();
        if (jvmEvent instanceof ThreadDumpEvent)
            onThreadsReceived((ThreadDumpEvent) jvmEvent);
        else if (jvmEvent instanceof SessionStatusEvent)
            onStatusChanged((SessionStatusEvent) jvmEvent);
    }

    private void onThreadsReceived (ThreadDumpEvent threadData)
    {
        // Replies that contain no dumps are dropped, so the view never leaves its start card for
        // an empty batch; the list update is posted with invokeLater so the Swing components
        // change on the event thread.
        if (threadData.getDumps().size() > 0)
            SwingUtilities.invokeLater(new DumpAddTask(this, threadData));
    }

    private void onStatusChanged (SessionStatusEvent status)
    {
        // Every started status event triggers a dump with allThreads false.
        if (status.isStarted())
            takeDump(false);
    }

    @Override
    public void reset ()
    {
        super.reset();
        dumpList.setElements(Collections.emptyList());
    }

    @Override
    public void sessionStarted ()
    {
        super.sessionStarted();
        // In snapshot mode the take-dump action is disabled, but one dump is requested right away
        // so the view has content to show.
        boolean snapshotMode = ((SessionFrame) getFrame()).getAnalysisController().isSnapshotMode();
        dumpAction.setEnabled(!snapshotMode);
        showCard(START_ACTION_KEY);
        if (snapshotMode)
            takeDump(false);
    }

    @Override
    public void sessionStopped ()
    {
        super.sessionStopped();
        dumpAction.setEnabled(false);
    }

    @Override
    public void updateActions()
    {
        super.updateActions();
        refreshAction(getExportButton());
    }

    @Override
    protected ExportDialog createDialog (Window owner)
    {
        return ThreadDumpExportDialog.create(owner, this);
    }

    /**
     * Reads the flag that ThreadDumpExportDialog.saveSettings stores from its scope combo.
     */
    private boolean isExportAllThreads()
    {
        return AppSettings.getInstance().getViewSettings().getThreadDumpExportSettings().isExportAll();
    }

    @Override
    protected boolean writeBody (PrintWriter out, File imageLocation)
    {
        // A rule separates the dumps; the flag keeps one from appearing before the first dump. The
        // method always reports success, even when no dumps are exported.
        boolean first = true;
        for (Iterator i = getExportedDumps().iterator(); i.hasNext();)
        {
            ThreadDump dump = (ThreadDump) i.next();
            if (!first)
                out.println("<hr size=\"1\"/>");
            writeDump(out, imageLocation, dump);
            first = false;
        }
        return true;
    }

    private List /* <ThreadDump> */ getExportedDumps()
    {
        // With export-all every listed dump is written; otherwise only the selected ones, which
        // may be none.
        return isExportAllThreads() ?
                dumpList.getElements() :
                dumpList.getSelectedDumps();
    }

    @Override
    protected boolean isFormatSupported (ExportFormat format)
    {
        return format == ExportFormat.HTML || format == ExportFormat.CSV;
    }

    @Override
    protected void addOptions (List row)
    {
        // Names the three CSV columns, in the order hasMoreRows fills each row.
        row.add("Time");
        row.add("Thread");
        row.add("Stack trace");
    }

    /**
     * CSV has a row for each thread of each exported dump; the rows are collected when the first
     * one is asked for.
     */
    @Override
    protected boolean hasMoreRows (int row, List list)
    {
        // The rows are rebuilt whenever row 0 is asked for, so each export reflects the dumps and
        // scope at that moment.
        if (row == 0)
        {
            csvRows = new ArrayList();
            SessionMainPanel mainPanel = ((SessionFrame) getFrame()).getMainPanel();
            Map idToDescriptionMap = mainPanel.getThreadDescriptions();
            for (Iterator i = getExportedDumps().iterator(); i.hasNext();)
            {
                ThreadDump dump = (ThreadDump) i.next();
                for (Iterator j = dump.getEntries().iterator(); j.hasNext();)
                {
                    ThreadStackEntry entry = (ThreadStackEntry) j.next();
                    ThreadInfo thread = (ThreadInfo) idToDescriptionMap.get(entry.getThreadId());
                    List cells = new ArrayList(3);
                    cells.add(formatTime(dump));
                    // A thread with no description still gets a row, named by its numeric ID.
                    cells.add(thread != null ? thread.getThreadName() : String.valueOf(entry.getThreadId()));
                    // Frames are formatted with a comma separator, so each stack trace fits in a
                    // single cell.
                    cells.add(StackTraceFormatter.formatFrameList(mainPanel, entry.getFrames(), ", ", false));
                    csvRows.add(cells);
                }
            }
        }
        // The export stops at the first row past the end; for example, two dumps of three threads
        // each give rows 0 to 5, and row 6 returns false.
        if (row >= csvRows.size())
            return false;
        list.addAll((List) csvRows.get(row));
        return true;
    }

    private void writeDump (PrintWriter out, File imageLocation, ThreadDump dump)
    {
        //noinspection ConstantConditions
        String url1 = ((UrlIcon) ThreadTreeIcons.GROUP_ICON).getUrl();
        //noinspection ConstantConditions
        String url2 = ((UrlIcon) ThreadTreeIcons.THREAD_ICON).getUrl();
        // Both icon images are passed to SizeFormatter.copyImage with the image location. The
        // group icon is the bullet of the outer list of groups, and the thread icon is handed to
        // HtmlDumpWriter as the bullet of each group's thread list.
        SizeFormatter.copyImage(url1, imageLocation);
        SizeFormatter.copyImage(url2, imageLocation);

        out.print("<p>Thread dump taken at ");
        out.print("<b>");
        out.print(formatTime(dump));
        out.print("</b>");
        out.println(":</p>");
        out.print("<ul style=\"list-style-image: url(");
        SizeFormatter.writeUrl(out, url1);
        out.println(");\">");
        //noinspection unchecked
        createThreadModel(dump).accept(new HtmlDumpWriter(this, out, url2, dump));
        out.println("</ul>");
    }

    private ThreadListModel createThreadModel (ThreadDump dump)
    {
        // Thread IDs are resolved through the main panel's thread descriptions; an ID with no
        // description is reported on stderr and left out, so the model can hold fewer threads than
        // the dump has entries. Threads keep the order of the dump's entries.
        ThreadListModel model = new ThreadListModel(false);
        Map idToDescriptionMap = ((SessionFrame) getFrame()).getMainPanel().getThreadDescriptions();
        List /* <ThreadStackEntry> */ entries = dump.getEntries();
        List /* <ThreadInfo> */ threadDescriptions = new ArrayList(entries.size());
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Long threadId = ((ThreadStackEntry) i.next()).getThreadId();
            ThreadInfo threadDescription = (ThreadInfo) idToDescriptionMap.get(threadId);
            if (threadDescription != null)
                threadDescriptions.add(threadDescription);
            else
                System.err.println("Thread ID " + threadId + " not found");
        }
        model.setThreads(threadDescriptions);
        return model;
    }

    @Override
    protected void createComponents ()
    {
        super.createComponents();
        dumpAction = new TakeDumpAction(this);
    }

    @Override
    protected void initOptionList ()
    {
        super.initOptionList();

        takeDumpButton = new ActionHintPanel(this, dumpAction, "Press", "to take a thread dump");

        dumpList = new ThreadDumpList(this);
        dumpToolbarButton = dumpAction.createButton(false);

        threadList = new ThreadList(this);
        threadListScroll = new JScrollPane(threadList);
        stackList = new StackTraceList((SessionFrame) getFrame());
        stackList.setModel(new DefaultListModel());
        stackListScroll = new JScrollPane(stackList);
        // A disabled hint label covers the stack pane; updateStackView shows it whenever no thread
        // is selected.
        overlay = new DefaultOverlayable(stackListScroll);
        {
            JLabel label = new JLabel("Please select a thread");
            label.setEnabled(false);
            overlay.addOverlayComponent(label, 0);
        }
        splitPane = new JideSplitPane(0);
        splitPane.addPane(threadListScroll);
        splitPane.addPane(overlay);
    }

    @Override
    protected void layoutView ()
    {
        super.layoutView();
        addCard(takeDumpButton, START_ACTION_KEY);

        JPanel p = getContentPanel();
        // Two columns: the toolbar sits top-left, the split pane spans both rows on the right, and
        // the dump list fills the cell below the toolbar.
        p.setLayout(new MigLayout("insets 0", "[][grow]", "[]0[grow]"));

        JPanel dumpListToolbar = new JPanel(new MigLayout("insets 5, fillx", "[]push[]0[]0[]0", "[]"));
        dumpListToolbar.add(new JLabel("Thread dumps:"), "gapright 5");
        dumpListToolbar.add(dumpToolbarButton);
        // Both buttons come from actions that the dump list creates in its own setup, so dumpList
        // must already exist.
        dumpListToolbar.add(dumpList.getDumpModel().createButton(false));
        dumpListToolbar.add(dumpList.getActionButton().createButton(false));
        p.add(dumpListToolbar);
        p.add(splitPane, "spany 2, grow" + (SwingHelper.isWindowsLookAndFeel() ? ", gapbottom 1" : ""));
        p.add(dumpList, "newline, grow");
        completeLayout();
    }

    @Override
    protected void addListeners ()
    {
        super.addListeners();
        // Thread selection drives the stack pane through updateStackView.
        threadList.addListSelectionListener(new ThreadSelectionListener(this));
    }

    @Override
    protected void populateViewMenu (MenuBuilder builder)
    {
        super.populateViewMenu(builder);
        builder.add(dumpAction, MenuBuilder.GROUP_VIEW);
        builder.addSeparator(MenuBuilder.GROUP_VIEW);
        builder.add(getExportButton(), MenuBuilder.GROUP_EXPORT);
        builder.addSeparator(MenuBuilder.GROUP_EXPORT);
    }

    @Override
    protected void populateToolbar (ToolBarBuilder menuBuilder)
    {
        super.populateToolbar(menuBuilder);
        menuBuilder.add(dumpAction, ToolBarBuilder.GROUP_ACTIONS);
    }

    public void takeDump (boolean allThreads)
    {
        SessionManager sessionManager = ((SessionFrame) getFrame()).getAnalysisController();
        // Thread descriptions are requested along with the dump because createThreadModel names
        // each dump entry through the main panel's thread descriptions.
        sessionManager.requestThreadDescriptions();
        sessionManager.requestThreadDump(allThreads);
        allThreadsDump = allThreads;

        // Only a dump of all threads also places a thread-dump bookmark at the main panel's
        // current time.
        if (allThreads)
        {
            SessionMainPanel mainPanel = ((SessionFrame) getFrame()).getMainPanel();
            mainPanel.addBookmark(new Bookmark(RecordingOptions.THREAD_DUMP, mainPanel.getCurrentTime()), this);
        }
    }

    public void showDump (ThreadDump dump)
    {
        // currentDump must be set before the model is replaced, because the selection events fired
        // by setModel and setSelectedValue lead to updateStackView, which reads it.
        currentDump = dump;
        ExportButton button = getExportButton();
        button.setEnabled(dump != null);
        refreshAction(button);
        // The thread selected before the switch is read first and selected again in the new model,
        // so the same thread stays selected across dumps when the new model holds an equal value.
        Object selectedValue = threadList.getSelectedValue();

        // With no dump, an empty model clears the thread pane.
        ThreadListModel model = dump != null ? createThreadModel(dump) : new ThreadListModel(false);
        threadList.setCellRenderer(model.getCellRenderer());
        threadList.setModel(model);
        threadList.setSelectedValue(selectedValue, true);
    }

    final void updateStackView ()
    {
        Object value = threadList.getSelectedValue();
        // Group rows and an empty selection are not ThreadInfo values; they leave the stack pane
        // empty and show the overlay hint.
        boolean valueExists = value instanceof ThreadInfo;
        DefaultListModel stackListModel = (DefaultListModel) stackList.getModel();
        stackListModel.clear();
        if (valueExists)
        {
            long threadId = ((ThreadInfo) value).getThreadId();
            // currentDump is not null here, because thread rows only exist in a model built from a
            // dump.
            ThreadStackEntry stackTraceEntry = currentDump.getEntry(threadId);
            if (stackTraceEntry != null)
            {
                StackTraceFormatter.fillFromFrames(((SessionFrame) getFrame()).getMainPanel(), stackListModel,
                        stackTraceEntry.getFrames());
            }
            else
                System.err.println("Thread ID " + threadId + " not found");
        }
        overlay.setOverlayVisible(!valueExists);
    }

    public void copyToClipboard (boolean selectedThreadOnly)
    {
        // Nothing is copied without a current dump, or when a single thread is asked for and the
        // selection is not a thread row.
        if (currentDump == null)
            return;
        Object value = threadList.getSelectedValue();
        ThreadInfo selectedThread = null;
        if (selectedThreadOnly)
        {
            if (!(value instanceof ThreadInfo))
                return;
            selectedThread = (ThreadInfo) value;
        }
        StringBuffer buf = new StringBuffer();
        buf.append("Thread dump at ");
        buf.append(formatTime(currentDump));
        buf.append("\n\n");
        //noinspection unchecked
        ((ThreadListModel) threadList.getModel()).accept(
                new TextDumpWriter(this, selectedThreadOnly, selectedThread, buf));
        buf.append(("\n"));
        StringSelection sel = new StringSelection(buf.toString());
        // The selection object is passed as both the contents and the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }

    private String formatTime (ThreadDump dump)
    {
        // Times are offsets from the analysis controller's timestamp at microsecond resolution,
        // matching the labels in the dump list.
        return TimeFormatter.format(
                dump.getTime() - ((SessionFrame) getFrame()).getAnalysisController().getTimestamp(), true,
                TimeResolution.MICROSECONDS);
    }
}
