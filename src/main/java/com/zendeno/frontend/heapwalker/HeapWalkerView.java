package com.zendeno.frontend.heapwalker;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.comm.data.request.PathBetweenObjectsRequest;
import com.zendeno.core.comm.response.BiggestObjectsResponse;
import com.zendeno.core.comm.response.ChronoResponse;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.CumulatedIncomingResponse;
import com.zendeno.core.comm.response.CumulatedOutgoingResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.comm.response.PathBetweenObjectsResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.model.heap.ReferenceData;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.actions.SaveHprofSnapshotAction;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.export.ExportViewHolder;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerFrame;
import com.zendeno.frontend.views.heapwalker.screens.AllocationsScreen;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;
import com.zendeno.frontend.views.heapwalker.screens.InspectionsScreen;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;
import com.zendeno.frontend.views.memory.base.MemoryView;
import com.zendeno.frontend.dominator.DominatorTreeView;
import com.zendeno.frontend.heapwalker.refgraph.ReferenceGraphView;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The heap walker of a session window. It shows the current object set of a heap snapshot in
 * several screens and keeps the history of object sets the user selected, with back and forward
 * navigation. Results of heap requests are kept per object set in a HeapWalkerCache.
 */
public class HeapWalkerView extends MemoryView implements com.zendeno.frontend.heapwalker.ui.context.ViewContext, ViewEventListener, ChangeListener, ExportViewHolder {
    public static final String SCREEN_CLASSES = "classes";
    public static final String SCREEN_ALLOCATIONS = "allocations";
    public static final String SCREEN_BIGGEST = "biggest";
    public static final String SCREEN_REFERENCES = "references";
    public static final String SCREEN_GRAPH = "graph";
    public static final String SCREEN_INSPECTIONS = "inspections";

    private static final String NO_SNAPSHOT_CARD = "noSnapshot";
    private static final String SNAPSHOT_CARD = "snapshot";
    private static final NumberFormat COUNT_FORMAT = NumberFormat.getIntegerInstance();

    private HeapWalkerContext walkerContext;
    private HeapWalkerFrame walkerFrame;
    private NoSnapshotPanel noSnapshotPanel;
    private HeapWalkerUndoManager undoManager;
    private NavigationAction backAction;
    private NavigationAction forwardAction;
    private JLabel objectSetLabel;

    private HeapDumpResponse initialObjectSet;
    private HeapDumpResponse objectSet;
    private HeapDumpResponse previousObjectSet;
    private ReferenceData referenceData;
    private ReferenceData previousReferenceData;
    private boolean objectSetChanging;
    private int objectSetVersion;
    /**
     * The cache of the current object set; it is replaced whenever the object set changes.
     */
    private HeapWalkerCache cache = new HeapWalkerCache();
    /**
     * One cache per object set, keyed by its response, so returning to an earlier set reuses the
     * data already loaded.
     */
    private final Map caches = new HashMap();
    /**
     * The cache each pending request of this view is for, by request id.
     */
    private final Map pendingCaches = new HashMap();
    /**
     * Once any object shows a retained size this stays true.
     */
    private boolean retainedSizesSeen;
    /**
     * The texts of the String objects shown so far, by object id.
     */
    private final Map stringValues = new HashMap();

    public HeapWalkerView(ViewContext context) {
        super(context);
        setTitle("Heap Walker");
        walkerContext = new HeapWalkerContext(this);
        walkerFrame = new HeapWalkerFrame(this, new HeapWalkerHistory(this));
        backAction = new NavigationAction(this, true);
        forwardAction = new NavigationAction(this, false);
        undoManager = new HeapWalkerUndoManager(this);

        // Created before the dominator tree view, which takes its outgoing tree model from the
        // first view of this screen.
        ReferencesScreen referencesScreen = new ReferencesScreen(this);
        walkerFrame.addScreen(new ClassesScreen(this));
        walkerFrame.addScreen(new AllocationsScreen(this));
        walkerFrame.addScreen(new DominatorTreeView(this, (OutgoingTreeModel)referencesScreen.getView(0).getController()));
        walkerFrame.addScreen(referencesScreen);
        walkerFrame.addScreen(new ReferenceGraphView(this));
        walkerFrame.addScreen(new InspectionsScreen(this));

        SessionFrame frame = (SessionFrame)getFrame();
        noSnapshotPanel = new NoSnapshotPanel(this, new TakeSnapshotAction(this), new SaveHprofSnapshotAction(frame));

        JPanel snapshotPanel = new JPanel(new BorderLayout());
        Box header = Box.createHorizontalBox();
        header.add(backAction.createButton(true));
        header.add(forwardAction.createButton(true));
        header.add(Box.createHorizontalStrut(8));
        objectSetLabel = new JLabel();
        header.add(objectSetLabel);
        header.add(Box.createHorizontalGlue());
        header.setBorder(SwingHelper.createEmptyBorder());
        snapshotPanel.add(header, BorderLayout.NORTH);
        snapshotPanel.add(walkerFrame, BorderLayout.CENTER);

        addCard(noSnapshotPanel, NO_SNAPSHOT_CARD);
        addCard(snapshotPanel, SNAPSHOT_CARD);
        // Starts without a snapshot; sessionStarted enables the buttons only for a live session.
        showCard(NO_SNAPSHOT_CARD);
        noSnapshotPanel.setButtonsEnabled(false);
        updateNavigation();
        SessionManager manager = getSessionManager();
        manager.addHandler(HeapDumpResponse.class, this);
        manager.addHandler(ClassesResponse.class, this);
        manager.addHandler(HeapItemsResponse.class, this);
        manager.addHandler(BiggestObjectsResponse.class, this);
        manager.addHandler(ChronoResponse.class, this);
        manager.addHandler(CumulatedIncomingResponse.class, this);
        manager.addHandler(CumulatedOutgoingResponse.class, this);
        manager.addHandler(PathBetweenObjectsResponse.class, this);
    }

    ////////////////////////////////////////////////////////////////////////
    // session and snapshot

    public SessionFrame getSessionFrame() {
        return (SessionFrame)getFrame();
    }

    public SessionManager getSessionManager() {
        return getSessionFrame().getSessionManager();
    }

    public Window getWindow() {
        return getSessionFrame().getFrame();
    }

    public Component getDialogParent() {
        return getWindow();
    }

    public HeapWalkerFrame getWalkerFrame() {
        return walkerFrame;
    }

    public HeapWalkerContext getWalkerContext() {
        return walkerContext;
    }

    /**
     * The export is handed to the shown screen, before any screen was shown to the classes.
     */
    public ExportView getExportView() {
        return walkerFrame.getScreen(walkerFrame.getScreenName() != null ? walkerFrame.getScreenName() : SCREEN_CLASSES).getExportView();
    }

    public HeapWalkerUndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * The classes of the snapshot by class id.
     */
    public HeapContext getHeapContext() {
        return getSessionManager().getHeapClasses();
    }

    /**
     * The heap walker is active while it shows a snapshot.
     */
    public boolean isActive() {
        return objectSet != null;
    }

    /**
     * The window calls this after it opened a session or snapshot, when the snapshot may already
     * be shown; the snapshot of an earlier session was dropped when the new one started.
     */
    public void setActive(boolean active) {
    }

    /**
     * Forgets the requests in flight, so they are asked for again; the snapshot and the data
     * already loaded are kept. The window calls it after a load and when it is deactivated.
     */
    public void reset() {
        cache.reset();
    }

    private void clear() {
        // The old undo manager is closed before a new one replaces it, so no back step leads into
        // the dropped snapshot.
        undoManager.onClose();
        undoManager = new HeapWalkerUndoManager(this);
        walkerFrame.getHistory().clear();
        // Requests still in flight lose their cache, so their late answers are dropped in
        // handleResponse.
        synchronized (pendingCaches) {
            pendingCaches.clear();
        }
        caches.clear();
        stringValues.clear();
        cache = new HeapWalkerCache();
        initialObjectSet = null;
        previousObjectSet = null;
        referenceData = null;
        previousReferenceData = null;
        // objectSet is cleared before the screens are told, so they see no object set.
        objectSet = null;
        walkerFrame.objectSetChanged();
        showCard(NO_SNAPSHOT_CARD);
        updateNavigation();
    }

    /**
     * A new session drops the snapshot of the previous one; a live session can take heap
     * snapshots.
     */
    public void sessionStarted() {
        clear();
        // A session in snapshot mode cannot take a new heap snapshot.
        noSnapshotPanel.setButtonsEnabled(!getSessionManager().isSnapshotMode());
    }

    /**
     * Responses come on the thread of the session; they are handled on the event thread.
     */
    public void onViewEvent(ViewEvent event) {
        SwingUtilities.invokeLater(new ResponseTask(this, event));
    }

    void handleResponse(ViewEvent event) {
        Response response = event.getResponse();
        HeapWalkerCache target;
        synchronized (pendingCaches) {
            // The pending entry is removed before the type check, so a heap dump answer does not
            // leave its id behind.
            target = (HeapWalkerCache)pendingCaches.remove(Integer.valueOf(event.getRequestId()));
        }
        if (response instanceof HeapDumpResponse) {
            // only the answer to a heap dump arrives here, data sets are answered by callbacks
            snapshotTaken((HeapDumpResponse)response);
            return;
        }
        // An answer whose request was cleared or aborted, or that was sent for a set without a
        // cache, is ignored.
        if (target == null) {
            return;
        }
        if (response.isError()) {
            // The failed data is forgotten, so the cache can ask for it again.
            target.reset();
            showError(response, "Error loading heap walker data");
            return;
        }
        // Data is stored in the cache it was asked for even when that set is no longer current.
        // Only the current set updates the screens.
        boolean current = target == cache;
        if (response instanceof ClassesResponse) {
            target.setClasses((ClassesResponse)response);
            if (current) {
                ((ClassesScreen)walkerFrame.getScreen(SCREEN_CLASSES)).dataLoaded();
            }
        } else if (response instanceof HeapItemsResponse) {
            List objects = target.addObjects((HeapItemsResponse)response);
            if (current) {
                ((ReferencesScreen)walkerFrame.getScreen(SCREEN_REFERENCES)).setReferences(new ArrayList(objects));
            }
        } else if (response instanceof BiggestObjectsResponse) {
            BiggestObjectsResult result = target.createBiggestObjects(((BiggestObjectsResponse)response).getObjects());
            if (current) {
                ((DominatorTreeView)walkerFrame.getScreen(SCREEN_BIGGEST)).setBiggestObjects(result);
            }
        } else if (response instanceof ChronoResponse) {
            target.setChrono((ChronoResponse)response);
        } else if (response instanceof CumulatedIncomingResponse) {
            target.setIncomingReferences((CumulatedIncomingResponse)response);
        } else if (response instanceof CumulatedOutgoingResponse) {
            target.setOutgoingReferences((CumulatedOutgoingResponse)response);
        } else if (response instanceof PathBetweenObjectsResponse) {
            ((ReferenceGraphView)walkerFrame.getScreen(SCREEN_GRAPH)).getGraph().onSearchResult((PathBetweenObjectsResponse)response);
        }
    }

    /**
     * The heap dump of the session: the progress dialog of the analysis closes and its objects
     * become the initial object set.
     */
    private void snapshotTaken(HeapDumpResponse response) {
        // The progress dialog closes even when the snapshot failed.
        getSessionManager().clearProgressDialog();
        if (response.isError()) {
            showError(response, "Error taking the heap snapshot");
            return;
        }
        // A negative id carries no snapshot, and the shown one is kept.
        if (response.getId() < 0) {
            return;
        }
        // Must come before initialObjectSet is set, because clear() sets it to null.
        clear();
        initialObjectSet = response;
        // Added before setObjectSet, because a new cache takes its selection from the history.
        walkerFrame.getHistory().addSelection(new ObjectSelection("All objects", ""));
        setObjectSet(response);
        showCard(SNAPSHOT_CARD);
        walkerFrame.showScreen(SCREEN_CLASSES, true, false, null);
    }

    ////////////////////////////////////////////////////////////////////////
    // object sets

    public HeapDumpResponse getObjectSet() {
        return objectSet;
    }

    public HeapDumpResponse getInitialObjectSet() {
        return initialObjectSet;
    }

    public HeapDumpResponse getPreviousObjectSet() {
        return previousObjectSet;
    }

    /**
     * Counts up with every change of the object set.
     */
    public int getObjectSetVersion() {
        return objectSetVersion;
    }

    public boolean isObjectSetChanging() {
        return objectSetChanging;
    }

    public void setObjectSet(HeapDumpResponse objectSet) {
        this.objectSet = objectSet;
        // Screens can compare versions to tell whether the set changed while they were working.
        objectSetVersion++;
        cache = (HeapWalkerCache)caches.get(objectSet);
        if (cache == null) {
            cache = new HeapWalkerCache(objectSet, getSelection(), this);
            caches.put(objectSet, cache);
        }
        // Even a reused cache is reset here, so requests it was waiting for are asked for again.
        cache.reset();
        walkerFrame.objectSetChanged();
        updateNavigation();
    }

    /**
     * Whether the shown screen has its data; exporting is enabled then.
     */
    public void setDataLoaded(boolean loaded) {
        setExportEnabled(loaded);
    }

    /**
     * Enables the actions on the selected objects of the shown screen.
     */
    public void setSelectionAvailable(boolean available) {
        walkerContext.setSelectionActionsEnabled(available);
        walkerContext.getShowSelectedAction().setEnabled(available);
    }

    public HeapWalkerCache getCache() {
        return cache;
    }

    public ReferenceData getReferenceData() {
        return referenceData;
    }

    public ReferenceData getPreviousReferenceData() {
        return previousReferenceData;
    }

    public void setReferenceData(ReferenceData referenceData) {
        this.referenceData = referenceData;
    }

    /**
     * How the current object set was selected.
     */
    public ObjectSelection getSelection() {
        return walkerFrame.getHistory().getCurrentSelection();
    }

    public HeapWalkerHistory getSelectionHistory() {
        return walkerFrame.getHistory();
    }

    /**
     * Creates a new object set on the heap side and shows it in a screen; the step can be undone
     * with the back action.
     */
    public void createObjectSet(DataSetRequest request, ObjectSelection selection, String screenName) {
        getSessionManager().requestDatasetCallback(request, new DataSetCallback(this, selection, screenName));
    }

    /**
     * Makes a new object set the current one and shows it in a screen.
     */
    public void showObjectSet(HeapDumpResponse response, ObjectSelection selection, String screenName) {
        if (response.isError()) {
            showError(response, "Error creating the object set");
            return;
        }
        // An empty or failed result leaves the current object set and the history unchanged.
        if (response.getDataSet() == null || response.getDataSet().isEmpty()) {
            Dialogs.showMessage(getDialogParent(), "The new object set is empty.", null, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Saved before the change, so screens can compare the new set with the previous one.
        previousObjectSet = objectSet;
        previousReferenceData = referenceData;
        objectSetChanging = true;
        try {
            // Order matters. The old screen and its state are recorded first. The selection then
            // goes into the history before setObjectSet, so a new cache gets the new selection.
            // The undo step is completed last, with the new set's reference data.
            undoManager.pushScreen(walkerFrame.getScreenName(), walkerFrame.getViewState(), screenName);
            walkerFrame.getHistory().addSelection(selection);
            setObjectSet(response);
            undoManager.finishPending(response, referenceData);
        } finally {
            // Reset in finally, so a failure does not leave the view marked as changing.
            objectSetChanging = false;
        }
        walkerFrame.showScreen(screenName, true, false, null);
        updateNavigation();
    }

    /**
     * Shows the screen without a recorded state; a null state returns to the first screen.
     */
    public void restoreViewState(ViewState state) {
        walkerFrame.showScreen(walkerFrame.getScreenName() == null || state == null ? SCREEN_CLASSES : walkerFrame.getScreenName(), true, false, state);
    }

    public Action getBackAction() {
        return backAction;
    }

    public Action getForwardAction() {
        return forwardAction;
    }

    void navigate(boolean back) {
        if (back && undoManager.canUndo()) {
            undoManager.undo();
        } else if (!back && undoManager.canRedo()) {
            undoManager.redo();
        }
        updateNavigation();
    }

    /**
     * Called when the history changes.
     */
    public void stateChanged(ChangeEvent e) {
        updateNavigation();
    }

    void updateNavigation() {
        // The history can call this from inside the constructor, before the actions and the undo
        // manager exist.
        if (backAction == null || undoManager == null) {
            return;
        }
        backAction.setEnabled(undoManager.canUndo());
        forwardAction.setEnabled(undoManager.canRedo());
        // Builds a trail such as "All objects → …: <b>1,234</b> objects", with grouping from the
        // default locale.
        StringBuilder text = new StringBuilder("<html>");
        for (Iterator i = walkerFrame.getHistory().getSelections().iterator(); i.hasNext(); ) {
            text.append(escape(i.next().toString()));
            if (i.hasNext()) {
                text.append(" &rarr; ");
            }
        }
        if (objectSet != null && objectSet.getDataSet() != null) {
            text.append(": <b>");
            appendCount(objectSet.getDataSet().getSize(), text);
            text.append("</b> objects");
        }
        objectSetLabel.setText(text.toString());
    }

    private static String escape(String text) {
        // & is replaced first, so that the &lt; produced for < is not escaped again.
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;");
    }

    ////////////////////////////////////////////////////////////////////////
    // requests of the cache

    private void track(int requestId, HeapWalkerCache target) {
        pendingCaches.put(Integer.valueOf(requestId), target);
    }

    public void requestClasses(HeapDumpResponse set, boolean retained) {
        synchronized (pendingCaches) {
            // The cache is the one for the requested set, which need not be the current one; it is
            // null if that set has no cache.
            track(getSessionManager().sendHeapDataClasses(set, retained), (HeapWalkerCache)caches.get(set));
        }
    }

    public void requestChrono(HeapDumpResponse set) {
        synchronized (pendingCaches) {
            track(getSessionManager().sendChronoData(set), (HeapWalkerCache)caches.get(set));
        }
    }

    public void requestIncomingReferences(HeapDumpResponse set, boolean reversed, int depth, List path) {
        synchronized (pendingCaches) {
            track(getSessionManager().sendCumulIncomingReferences(set, reversed, depth, path, true), (HeapWalkerCache)caches.get(set));
        }
    }

    public void requestOutgoingReferences(HeapDumpResponse set) {
        synchronized (pendingCaches) {
            track(getSessionManager().sendCumulOutgoingReferences(set, true), (HeapWalkerCache)caches.get(set));
        }
    }

    public void requestBiggestObjects(HeapDumpResponse set) {
        synchronized (pendingCaches) {
            track(getSessionManager().sendBiggestObjects(set.getId()), (HeapWalkerCache)caches.get(set));
        }
    }

    public void requestObjects(HeapDumpResponse set, boolean first, int count, ObjectFilter filter, boolean recordedOnly) {
        synchronized (pendingCaches) {
            track(getSessionManager().sendHeapItemPage(set, first, count, filter, recordedOnly), (HeapWalkerCache)caches.get(set));
        }
    }

    /**
     * Asks for the paths between two objects; the graph shows the answer.
     */
    public void sendRequest(PathBetweenObjectsRequest request) {
        synchronized (pendingCaches) {
            // Path searches are tracked against the current cache only so that their answer is not
            // ignored; the answer goes to the graph.
            track(getSessionManager().sendPathBetweenObjects(request), cache);
        }
    }

    /**
     * Stops waiting for the answers of this view; late answers are ignored.
     */
    public void abortCalculation() {
        synchronized (pendingCaches) {
            // Answers that arrive after this no longer find a cache and are ignored.
            pendingCaches.clear();
        }
        cache.reset();
    }

    public void showError(Response response, String title) {
        Throwable error = response.getError();
        String message = error != null ? error.getMessage() : null;
        // An ErrorResponse's own message takes the place of the exception's message.
        if (response instanceof com.zendeno.core.comm.response.ErrorResponse) {
            message = ((com.zendeno.core.comm.response.ErrorResponse)response).getMessage();
        }
        Dialogs.showMessageLater(getDialogParent(), title, message, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Snapshots are analysed with retained sizes unless the analysis options turn them off; then
     * the objects have no retained sizes.
     */
    public boolean isRetainedSizeAvailable() {
        return initialObjectSet != null && retainedSizesSeen;
    }

    /**
     * Notes whether the objects of the snapshot carry retained sizes.
     */
    public void checkRetainedSize(HeapObject object) {
        // One object with a positive retained size is enough; the flag never goes back to false
        // here.
        retainedSizesSeen |= object.getRetainedSize() > 0;
    }

    /**
     * The total shallow size of all objects of the snapshot.
     */
    public long getTotalSize() {
        // 0 before a snapshot has been taken.
        return initialObjectSet != null && initialObjectSet.getDataSet() != null ? initialObjectSet.getDataSet().sumSizes() : 0;
    }

    ////////////////////////////////////////////////////////////////////////
    // display of objects

    public void appendCount(int count, StringBuilder builder) {
        builder.append(COUNT_FORMAT.format(count));
    }

    public String getObjectId(HeapObject object, boolean withPrefix) {
        return (withPrefix ? "id " : "") + object.getObjectId();
    }

    /**
     * The class name of an object; class objects show the class they stand for.
     */
    public String getClassName(HeapObject object) {
        if (object.getType() == RecordType.CONCRETE_CLASS) {
            CodeLocation location = object.getSource();
            // Class objects show the class they stand for, e.g. "java.lang.Class
            // (java.util.List)".
            return "java.lang.Class (" + (location != null ? location.getClassName() : "<unknown class>") + ")";
        }
        String name = object.resolveName(getHeapContext());
        return name != null ? name : "<unknown class>";
    }

    /**
     * The class name and the id of an object.
     */
    public String getDisplayName(HeapObject object) {
        return getClassName(object) + " [" + object.getObjectId() + "]";
    }

    public String getSizeText(HeapObject object) {
        StringBuilder builder = new StringBuilder();
        appendCount((int)object.getSize(), builder);
        builder.append(" bytes");
        return builder.toString();
    }

    /**
     * The text of a java.lang.String object, read from its value array; null for other objects
     * or when the array holds no data.
     */
    public String getValueText(HeapObject object) {
        if (!object.isString()) {
            return null;
        }
        Long key = Long.valueOf(object.getObjectId());
        // containsKey also keeps null results, so a string that could not be read is not fetched
        // again.
        if (!stringValues.containsKey(key)) {
            stringValues.put(key, readString(object));
        }
        return (String)stringValues.get(key);
    }

    private String readString(HeapObject string) {
        SessionManager manager = getSessionManager();
        HeapObject full = (HeapObject)manager.fetchHeapItem(string.getObjectId());
        CodeLocation location = full != null ? full.getSource() : null;
        if (location == null || location.getInstanceFields() == null) {
            return null;
        }
        Object array = null;
        int coder = 0;
        List fields = location.getInstanceFields();
        // Fields and values are matched by position; the loop stops at whichever list is shorter.
        for (int i = 0; i < fields.size() && i < full.getValues().size(); i++) {
            String name = ((com.zendeno.core.heap.FieldInfo)fields.get(i)).getName();
            if (name.equals("value")) {
                array = full.getValues().get(i);
            } else if (name.equals("coder") && full.getValues().get(i) instanceof Number) {
                coder = ((Number)full.getValues().get(i)).intValue();
            }
        }
        // The value field holds the id of the array object; a negative id or a value of another
        // type means no array.
        if (!(array instanceof Long) || ((Long)array).longValue() < 0) {
            return null;
        }
        HeapObject chars = (HeapObject)manager.fetchHeapItem(((Long)array).longValue());
        if (chars == null || chars.getValues().isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        List values = chars.getValues();
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            // A char array gives characters directly. A byte array with coder 0 gives one byte per
            // character.
            if (value instanceof Character) {
                text.append(((Character)value).charValue());
            } else if (coder == 0) {
                // The mask undoes the sign of byte values: -23 becomes 0xE9.
                text.append((char)(((Number)value).intValue() & 0xff));
            } else if (i + 1 < values.size()) {
                text.append((char)((((Number)value).intValue() & 0xff) | ((((Number)values.get(++i)).intValue() & 0xff) << 8)));
            }
        }
        return text.toString();
    }

    /**
     * A note on an object, shown in brackets after its name; the heap walker keeps none for HPROF
     * snapshots.
     */
    public String getAnnotation(HeapObject object) {
        return null;
    }

    /**
     * The objects that the selected rows of the shown screen stand for.
     */
    public List getSelectedObjects() {
        return getObjects(walkerFrame.getSelection());
    }

    /**
     * The objects of the reference entries, each once.
     */
    public List getObjects(List entries) {
        List objects = new ArrayList();
        Set ids = new HashSet();
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            HeapObject object = ((ReferenceEntry)i.next()).getObject();
            // Objects are kept in the order of the entries; a repeated id and entries without an
            // object are skipped.
            if (object != null && ids.add(Long.valueOf(object.getObjectId()))) {
                objects.add(object);
            }
        }
        return objects;
    }

    public List getObjectIds(Collection objects) {
        List ids = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            ids.add(Long.valueOf(((HeapObject)i.next()).getObjectId()));
        }
        return ids;
    }
}
