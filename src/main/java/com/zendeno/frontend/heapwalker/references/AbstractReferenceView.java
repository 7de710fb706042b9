/*
 * Base for heap-walker reference views. It builds the shared actions and popup items, enables them
 * from the selected entries, and fetches incoming references, outgoing references and paths to GC
 * roots from the session manager. Each request method sends its request while holding a lock
 * object for that kind of request and then waits on it. onViewEvent, registered in the constructor
 * for both response types, hands the results to subclass hooks and notifies the same lock.
 * pendingIds, pendingRef, pendingPathTarget and hasMorePaths carry state between the waiting
 * caller and the response handler, and disposeView wakes every waiter.
 */
package com.zendeno.frontend.heapwalker.references;

import com.welneria.framework.gui.OptionDialogs;
import com.welneria.framework.gui.ProceedCancel;
import com.welneria.framework.gui.SwingHelper;
import com.zendeno.base.util.Limits;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.comm.response.PathToRootResponse;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.heapwalker.context.HeapWalkerContext;
import com.zendeno.frontend.views.heapwalker.viewers.actions.CopyAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.IncomingAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.LimitAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.OutgoingAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.PathAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.PathMenuAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.PathToRootAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.ReferenceKind;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.ReferrersAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.RetainedAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.RetainedObjectsAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.SelectAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.SizeAction;
import com.zendeno.frontend.views.heapwalker.viewers.references.tree.Callback;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractReferenceView implements ViewEventListener, Callback
{
    /**
     * Request ids returned by the session manager for incoming and outgoing requests that have not
     * been answered yet. onViewEvent handles a references response only when it can remove that
     * response's id here, so responses to requests this view did not send are ignored.
     */
    private Set pendingIds = new HashSet();
    private HeapWalkerContext context;
    /**
     * Object whose incoming references are being fetched. Incoming responses are ignored while it
     * is null, and onViewEvent clears it once the response is handled.
     */
    private HeapObject pendingRef;
    /**
     * Object whose path to a GC root is being searched. findPathToRoot sets it and onViewEvent
     * clears it; path responses are ignored while it is null.
     */
    private HeapObject pendingPathTarget;
    /**
     * Package-private so InitPathFinderTask can create it on first use; after that the same
     * instance is reused. It stays null until the first path search, so getPathFinder can return
     * null and disposeView checks for it.
     */
    PathFinder pathFinder;
    /**
     * Monitors that the blocking request methods wait on. Incoming requests, outgoing requests and
     * path searches each have their own, so a response only wakes the caller of its own kind.
     */
    private final Object incomingLock = new Object();
    protected final Object outgoingLock = new Object();
    private final Object pathLock = new Object();
    /**
     * Result passed from onViewEvent back to the thread waiting in findPathToRoot. It is written
     * under pathLock and returned once that wait ends.
     */
    private boolean hasMorePaths;
    private SelectAction selectAction;
    /**
     * Selection flag reported by isSelected. It is kept apart from selectAction's toggle model,
     * which updateSelection and resetSelection bring into line with it.
     */
    private boolean selected;
    private CopyAction copyAction;
    private IncomingAction incomingAction;
    private OutgoingAction outgoingAction;
    private RetainedAction retainedAction;
    private PathAction pathAction;
    private ReferrersAction referrersAction;
    private SizeAction sizeAction;
    private ReferenceKind loaderAction;
    private RetainedObjectsAction retainedObjectsAction;
    private LimitAction limitAction;
    /**
     * Popup entries built once in the constructor with menu-specific text and no icon;
     * addMenuItems reuses these same instances.
     */
    private JMenuItem selectedObjectsItem;
    private JMenuItem limitItem;
    private JMenuItem collectionItem;
    private JMenuItem loaderItem;
    private JMenuItem retainedItem;
    private PathMenuAction pathMenuAction;
    private PathToRootAction pathToRootAction;

    protected AbstractReferenceView(HeapWalkerContext context, Owner owner)
    {
        this.context = context;

        SessionManager sessionManager = context.getSessionManager();
        // Registering for both response classes is what routes answers to onViewEvent. The limit,
        // size, loader and retained-objects actions start disabled and stay so until updateActions
        // sees a selection that allows them.
        sessionManager.addHandler(ReferencesResponse.class, this);
        sessionManager.addHandler(PathToRootResponse.class, this);
        selectAction = new SelectAction(this);
        limitAction = new LimitAction(this);
        limitAction.setEnabled(false);
        sizeAction = new SizeAction(this);
        sizeAction.setEnabled(false);
        loaderAction = new ReferenceKind(this);
        loaderAction.setEnabled(false);
        retainedObjectsAction = new RetainedObjectsAction(this);
        retainedObjectsAction.setEnabled(false);
        copyAction = new CopyAction(this);
        incomingAction = new IncomingAction(this);
        outgoingAction = new OutgoingAction(this);
        retainedAction = new RetainedAction(this);
        pathAction = new PathAction(this);
        referrersAction = new ReferrersAction(this);

        // The menu items override the actions' own text and drop their icons. The selected-objects
        // item wraps the context's shared show-selected action rather than one owned by this view.
        selectedObjectsItem = new JMenuItem(context.getShowSelectedAction());
        selectedObjectsItem.setText("Selected Objects");
        selectedObjectsItem.setIcon(null);
        limitItem = limitAction.createMenuItem();
        collectionItem = new JMenuItem(sizeAction);
        collectionItem.setText("Items in Selected Collection");
        collectionItem.setIcon(null);
        loaderItem = new JMenuItem(loaderAction);
        loaderItem.setText("Loaded Instances By Selected Class Loader");
        loaderItem.setIcon(null);
        retainedItem = new JMenuItem(retainedObjectsAction);
        retainedItem.setText("Retained Objects");
        retainedItem.setIcon(null);

        // The path actions are built from the context and owner, not from this view; updateActions
        // enables them only for a single suitable entry.
        pathMenuAction = new PathMenuAction(context, owner);
        pathToRootAction = new PathToRootAction(context, owner);
    }

    public abstract List getReferenceList();

    public abstract ReferenceTable createReferenceTable();

    public abstract void setActive(boolean active);

    protected abstract boolean isLimited();

    protected abstract boolean isRetainedMode();

    protected abstract boolean isDefaultSelected();

    protected abstract void showPathToRoot();

    protected abstract void refreshView();

    /**
     * Receives the reference chain found by a path-to-root search, together with the object the
     * search started from.
     */
    protected abstract void addCollectionReferences(ReferenceChain collectionItem, HeapObject target);

    /**
     * Called once per reference in an outgoing response, with that reference's own target.
     */
    protected abstract void addObjectReferences(HeapReference reference, HeapObject target);

    /**
     * Called with the whole reference collection of an incoming response and the object it was
     * requested for.
     */
    protected abstract void addReferenceCollection(Collection c, HeapObject target);

    /**
     * Current cap on shown references. The limit prompts and over-limit checks compare against it,
     * and promptReferenceLimit stores the user's choice through setReferenceLimit.
     */
    protected abstract int getReferenceLimit();

    protected abstract void setReferenceLimit(int i);

    /**
     * Returns 0 when no prompt is needed, -1 if the user cancels, and otherwise the limit the user
     * confirmed. Only object arrays longer than the limit trigger a prompt. For example, with a
     * limit of 1000 an object array of length 5000 prompts, and choosing 2000 returns 2000 and
     * makes it the new limit.
     */
    public int getOutgoingLimitPrompt(HeapObject ref)
    {
        if ((ref.getType() == RecordType.OBJECT_ARRAY) && (((RecordBase)ref).getLength() > getReferenceLimit()))
        {
            return promptReferenceLimit("outgoing");
        }
        return 0;
    }

    /**
     * Uses the same result convention as getOutgoingLimitPrompt, but the decision rests on the
     * referrer count, so it applies to any object type.
     */
    public int getIncomingLimitPrompt(HeapObject ref)
    {
        if (ref.getReferrerCount() > getReferenceLimit())
        {
            return promptReferenceLimit("incoming");
        }
        return 0;
    }

    private int promptReferenceLimit(String direction)
    {
        // The spinner starts at the current limit, allows values from 0 up to Limits.MAX_VALUE in
        // steps of 100, and sits between two labels so the sentence reads around it.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(getReferenceLimit()), Integer.valueOf(0),
                Limits.MAX_VALUE, Integer.valueOf(100)));
        JPanel panel = new JPanel(new MigLayout("insets 10 0 5 0", "[]", "[]para[]"));

        panel.add(
                SwingHelper.createLabel("Only the first "), "split");
        panel.add(spinner);
        panel.add(
                SwingHelper.createLabel(direction + " references will be shown."));
        panel.add(
                SwingHelper.createLabel("Do you want to proceed?"), "newline, spanx");

        // The message quotes the limit that was in force before the user edits it in the spinner.
        ProceedCancel result = (ProceedCancel)OptionDialogs.showOptionDialog(context.getView(),
                new Object[]{"<html>There are more than <b>" + getReferenceLimit() + "</b> " +
                direction + " references. Showing large numbers of references<br>" +
                "can take a while and make the displayed data hard to navigate.", panel}, "ZendeNo",
                0, 3, null, ProceedCancel.PROCEED, ProceedCancel.CANCEL, false);
        // Cancelling leaves the stored limit unchanged.
        if (!result.isProceed())
        {
            return -1;
        }
        // Read after the dialog returns and then saved, so later checks compare against the new
        // value.
        int limit = ((Integer)spinner.getValue()).intValue();
        setReferenceLimit(limit);
        return limit;
    }

    /**
     * Unlike getOutgoingLimitPrompt, this applies to any RecordBase by its length, not just to
     * object arrays, and it never prompts.
     */
    protected boolean isOverLimit(HeapObject ref)
    {
        return ((ref instanceof RecordBase)) &&
                (((RecordBase)ref).getLength() > getReferenceLimit());
    }

    /**
     * Same comparison as getIncomingLimitPrompt, without the dialog.
     */
    protected boolean hasTooManyIncoming(HeapObject item)
    {
        return item.getReferrerCount() > getReferenceLimit();
    }

    public void onReset()
    {
    }

    public Action getCopyAction()
    {
        return copyAction;
    }

    public IncomingAction getIncomingAction()
    {
        return incomingAction;
    }

    public OutgoingAction getOutgoingAction()
    {
        return outgoingAction;
    }

    public RetainedAction getRetainedAction()
    {
        return retainedAction;
    }

    public PathAction getPathAction()
    {
        return pathAction;
    }

    public ReferrersAction getReferrersAction()
    {
        return referrersAction;
    }

    public SizeAction getSizeAction()
    {
        return sizeAction;
    }

    public ReferenceKind getLoaderAction()
    {
        return loaderAction;
    }

    public RetainedObjectsAction getRetainedObjectsAction()
    {
        return retainedObjectsAction;
    }

    public LimitAction getLimitAction()
    {
        return limitAction;
    }

    public Action getPathToRootAction()
    {
        return pathToRootAction;
    }

    public Action getPathMenuAction()
    {
        return pathMenuAction;
    }

    public SelectAction getSelectAction()
    {
        return selectAction;
    }

    /**
     * Adds the items built in the constructor. A Swing component has only one parent, so adding
     * them to a new menu takes them out of any earlier one.
     */
    public void addMenuItems(JPopupMenu menu)
    {
        menu.add(selectedObjectsItem);
        menu.add(limitItem);
        menu.addSeparator();
        menu.add(collectionItem);
        menu.add(loaderItem);
        menu.add(retainedItem);
    }

    public JCheckBoxMenuItem createSelectMenuItem()
    {
        // The item shares selectAction's toggle model, so its check mark follows updateSelection
        // and resetSelection rather than the selected field directly.
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(selectAction);
        item.setModel(selectAction.getToggleModel());
        return item;
    }

    /**
     * Only changes the field. Callers that need the check mark to match must also set
     * selectAction's toggle model, as updateSelection does.
     */
    public void setSelectedState(boolean select)
    {
        if (select != selected)
        {
            selected = select;
        }
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Recomputes the default, syncs the toggle model and redraws; resetSelection does the same
     * without the redraw.
     */
    public void updateSelection()
    {
        setSelectedState(isDefaultSelected());
        selectAction.getToggleModel().setSelected(selected);
        refreshView();
    }

    public HeapWalkerContext getContext()
    {
        return context;
    }

    public PathFinder getPathFinder()
    {
        return pathFinder;
    }

    public void onOpen()
    {
    }

    /**
     * Waking all three monitors lets any thread blocked in requestIncoming, requestReferenceSet or
     * findPathToRoot return even though no response came. findPathToRoot then returns whatever
     * hasMorePaths last held.
     */
    public void disposeView()
    {
        if (pathFinder != null)
        {
            pathFinder.setShowing(false);
        }
        synchronized (outgoingLock)
        {
            outgoingLock.notifyAll();
        }
        synchronized (incomingLock)
        {
            incomingLock.notifyAll();
        }
        synchronized (pathLock)
        {
            pathLock.notifyAll();
        }
    }

    /**
     * Removes obsolete entries from the given list itself, so the caller's list shrinks, and then
     * works out which actions apply. Collection entries go to collections, while entries outside a
     * group go to heapItems and decide the limit action's mode. The retained, size and loader
     * checks need exactly one remaining entry with no group. For example, two entries of which one
     * is obsolete leave one entry, so single holds.
     */
    public void updateActions(List entries)
    {
        boolean loadedItem = false;
        boolean strongReference = false;
        boolean concreteClass = false;
        boolean enableSelected = false;
        boolean enableRetained = false;
        boolean enableSize = false;
        boolean enableLoader = false;
        Set heapItems = new HashSet();
        Set collections = new HashSet();
        HeapContext cacheContext = getSession().getHeapContext();

        for (Iterator i = entries.iterator(); i.hasNext(); )
        {
            ReferenceEntry entry = (ReferenceEntry)i.next();
            if (entry.isObsolete())
            {
                i.remove();
            }
            else
            {
                HeapObject item = entry.getItem();
                Reference ref = entry.getReference();

                if (entry.isCollection())
                {
                    collections.add(item);
                }

                else if (entry.getGroup() == null)
                {
                    if (item != null)
                    {
                        heapItems.add(item);
                    }
                    // strongReference is set by any ungrouped item that is in the session's heap
                    // context; when both flags hold, it wins over concreteClass.
                    strongReference |= (item != null) && (item.isInContext(cacheContext));
                    concreteClass |= (item != null) && (item.getType() == RecordType.CONCRETE_CLASS);
                }
                // Counts every non-null item, including collection entries and grouped entries.
                loadedItem |= item != null;

                // Once any item has been seen this stays true. Otherwise a synthetic reference, or
                // one of unknown type, also enables the selection actions.
                enableSelected |= (loadedItem) || ((ref != null) && ((ref.isSynthetic()) || (ref.getType() == ReferenceType.UNKNOWN)));
            }
        }

        // Measured after the obsolete entries were removed.
        boolean single = entries.size() == 1;
        if (single)
        {
            ReferenceEntry entry = (ReferenceEntry)entries.get(0);
            HeapObject item = entry.getItem();
            Reference ref = entry.getReference();
            if (entry.getGroup() == null)
            {
                // The retained and path actions need either a class instance or a reference whose
                // type allows paths.
                enableRetained = ((item != null) && (item.getType() == RecordType.INSTANCE_OF_CLASS)) ||
                        ((ref != null) && (ref.getType().isPathEnabled()));
                // Size applies to class instances whose source is a collection, and to object
                // arrays.
                enableSize = ((item != null) && ((item.getType() == RecordType.INSTANCE_OF_CLASS) && (item.getSource().isCollection()) || (item.getType() == RecordType.OBJECT_ARRAY)));

                enableLoader = (item != null) && (item.getType() == RecordType.INSTANCE_OF_CLASS) && (item.getSource().isClassLoader());
            }
        }

        context.setSelection(context.getController().getSelection());
        context.getShowSelectedAction().setEnabled(enableSelected);
        // An in-context item puts the limit action in object mode. Failing that, a concrete class
        // puts it in class mode; otherwise the action is disabled.
        if (strongReference)
        {
            limitAction.setEnabled(true);
            limitAction.setForClass(false);
        }
        else if (concreteClass)
        {
            limitAction.setEnabled(true);
            limitAction.setForClass(true);
        }
        else
        {
            limitAction.setEnabled(false);
        }
        // Retained objects need both enabled selection actions and retained sizes being available
        // in the session.
        retainedObjectsAction.setEnabled((enableSelected) && (getSession().isRetainedSizeAvailable()));
        context.setSelectionActionsEnabled(enableSelected);

        boolean multiple = entries.size() > 1;
        pathMenuAction.setEnabled((enableRetained) && (!multiple));
        pathToRootAction.setEnabled((enableRetained) && (!multiple));
        sizeAction.setEnabled(enableSize);
        loaderAction.setEnabled(enableLoader);
        if (loadedItem)
        {
            // With one entry and loadedItem true, that entry's item is non-null, so getSource can
            // be called on it.
            if (single)
            {
                ReferenceEntry entry = (ReferenceEntry)entries.get(0);
                HeapObject item = entry.getItem();
                CodeLocation ref = item.getSource();

                retainedAction.setItem(item);
                retainedAction.setRetainable((ref != null) && (ref.supportsRetained()));
                pathAction.setItem(item);
            }
            incomingAction.setItems(heapItems);
            outgoingAction.setItems(heapItems);
            referrersAction.setItems(heapItems, collections);
            copyAction.setItems(heapItems, collections);
        }
        else if (single)
        {
            // There is no loaded item, so the only location left is the reference's target, and
            // only when that target is a class.
            ReferenceEntry entry = (ReferenceEntry)entries.get(0);
            Reference ref = entry.getReference();
            if (ref != null)
            {
                HeapObject item = ref.getTarget();
                if ((item != null) && ((item instanceof ClassBase)))
                {
                    copyAction.setCodeLocation(item.getSource());
                }
            }
        }
    }

    public void resetSelection()
    {
        selected = isDefaultSelected();
        selectAction.getToggleModel().setSelected(selected);
    }

    @Override
    public void onViewEvent(ViewEvent event)
    {
        Response response = event.getResponse();
        // Exact class comparison, so subclasses of the response types are not handled here.
        if (response.getClass() == ReferencesResponse.class)
        {
            boolean error = response.isError();

            ReferencesResponse constraintResponse = (ReferencesResponse)response;
            if (constraintResponse.isOutgoing())
            {
                synchronized (outgoingLock)
                {
                    // Only a response whose id this view recorded is handled. The id is removed,
                    // so a repeated response is ignored.
                    if (pendingIds.remove(event.getRequestId()))
                    {
                        // An error is reported, but the references the response carries are still
                        // added.
                        if (error)
                        {
                            getSession().showError(response, "Error finding outgoing references");
                        }
                        for (HeapReference ref : (Collection<HeapReference>)constraintResponse.getReferences())
                        {
                            addObjectReferences(ref, ref.getTarget());
                        }
                        // requestFinished pairs with prepareRequest in the request method, and
                        // notifyAll releases the thread waiting there.
                        context.requestFinished();
                        outgoingLock.notifyAll();
                    }
                }
            }
            else if (pendingRef != null)
            {
                synchronized (incomingLock)
                {
                    if (pendingIds.remove(event.getRequestId()))
                    {
                        if (error)
                        {
                            getSession().showError(response, "Error finding incoming references");
                        }
                        // All incoming references are added at once against pendingRef, which is
                        // then cleared.
                        addReferenceCollection(constraintResponse.getReferences(), pendingRef);
                        pendingRef = null;
                        context.requestFinished();
                        incomingLock.notifyAll();
                    }
                }
            }
        }
        else if (response.getClass() == PathToRootResponse.class)
        {
            // Path responses are not matched by request id; any one that arrives while a target is
            // pending is taken as its answer.
            if (pendingPathTarget != null)
            {
                PathToRootResponse gcResponse = (PathToRootResponse)response;
                if (gcResponse.isTimeout())
                {
                    try
                    {
                        // invokeAndWait runs the timeout message task on the event thread and
                        // waits for it to finish before the result below is stored.
                        EventQueue.invokeAndWait(new TimeoutMessageTask(this));
                    }
                    catch (InterruptedException | InvocationTargetException exception)
                    {
                        exception.printStackTrace();
                    }
                }
                else if (gcResponse.isCanceled())
                {
                    try
                    {
                        EventQueue.invokeAndWait(new HideProgressTask(this));
                    }
                    catch (InterruptedException | InvocationTargetException exception)
                    {
                        exception.printStackTrace();
                    }
                }
                else if (gcResponse.isError())
                {
                    getSession().showError(gcResponse, "Error calculating path to GC root");
                }

                synchronized (pathLock)
                {
                    // A canceled or failed search reports true, so GcRootPathTask does not claim
                    // that no path exists. A timed-out search falls through to the else branch and
                    // keeps the result it carries. A result without children yields false, which
                    // leads to the no-path notice.
                    if ((gcResponse.isCanceled()) || (gcResponse.isError()))
                    {
                        hasMorePaths = true;
                    }
                    else
                    {
                        hasMorePaths = (gcResponse.getResult().getChildCount() > 0);
                        addCollectionReferences(gcResponse.getResult(), pendingPathTarget);
                    }
                    pendingPathTarget = null;
                    pathLock.notifyAll();
                }
            }
        }
    }

    /**
     * Outgoing references are fetched when isLimited holds and incoming ones when isRetainedMode
     * holds. With both, the two blocking requests run one after the other; with neither, nothing
     * is sent.
     */
    public void requestReferences(HeapObject item, int limit, int minimumClassAge)
    {
        if (isLimited())
        {
            requestOutgoing(item, limit, minimumClassAge);
        }
        if (isRetainedMode())
        {
            requestIncoming(item, limit, minimumClassAge);
        }
    }

    /**
     * Off by default, which keeps isStrongMode false unless a subclass overrides this.
     */
    protected boolean isPathToRootEnabled()
    {
        return false;
    }

    /**
     * Strong mode needs both this view's path-to-root support and the session's heap walker filter
     * setting.
     */
    protected boolean isStrongMode()
    {
        boolean fewInstances = ((SessionFrame)getSession().getFrame()).getSession().getHeapWalkerSettings().isFilterEnabled();
        return (isPathToRootEnabled()) && (fewInstances);
    }

    public void requestIncoming(HeapObject ref, int limit, int minimumClassAge)
    {
        // Returns at once without sending anything when the analysis is not connected.
        if (!isRequestAllowed())
        {
            return;
        }
        context.prepareRequest();
        // Sending while holding incomingLock means onViewEvent cannot handle the response until
        // wait releases the monitor, so the notification cannot arrive before the wait starts.
        synchronized (incomingLock)
        {
            // Set before sending, because onViewEvent drops incoming responses while pendingRef is
            // null.
            pendingRef = ref;
            pendingIds.add(context.getSessionManager().sendSingleIncomingReferences(ref.getId(),
                    isStrongMode(), minimumClassAge, limit));
            // blocks until the response has been processed or the view is disposed
            try
            {
                incomingLock.wait();
            }
            catch (InterruptedException exception)
            {
            }
        }
    }

    protected final boolean isRequestAllowed()
    {
        return ((SessionFrame)getSession().getFrame()).getAnalysisController().isConnected();
    }

    public HeapWalkerView getSession()
    {
        return context.getController().getView();
    }

    public void requestOutgoing(HeapObject ref, int limit, int minimumClassAge)
    {
        // Outgoing references of one object, with no id set passed along.
        requestReferenceSet(ref, null, limit, minimumClassAge);
    }

    public void requestReferenceSet(HeapObject item, Set internalIds, int limit, int minimumClassAge)
    {
        if (!isRequestAllowed())
        {
            return;
        }
        context.prepareRequest();
        // Same send-then-wait pattern as requestIncoming, under outgoingLock; internalIds is
        // handed to the session manager as given.
        synchronized (outgoingLock)
        {
            SessionManager sessionManager = context.getSessionManager();
            pendingIds.add(sessionManager.sendSingleOutgoingReferences(item.getId(),
                    internalIds, isStrongMode(), minimumClassAge, limit));
            // blocks until the response has been processed or the view is disposed
            try
            {
                outgoingLock.wait();
            }
            catch (InterruptedException exception)
            {
            }
        }
    }

    public void showPathToGcRoot(HeapObject item)
    {
        // Stops when disconnected or when setting up the path finder was canceled. Otherwise the
        // progress dialog task is queued on the event thread, and the search itself runs as that
        // dialog's task.
        if ((!isRequestAllowed()) || (!findPathOnEdt()))
        {
            return;
        }
        GcRootPathTask task = new GcRootPathTask(this, item);
        SwingHelper.runOnEventThread(new GcRootPathDialogTask(this, task));
    }

    private boolean findPathOnEdt()
    {
        Runnable r = new InitPathFinderTask(this);
        try
        {
            // SwingUtilities.invokeAndWait cannot be called from the event thread, so there the
            // task runs directly.
            if (EventQueue.isDispatchThread())
            {
                r.run();
            }
            else
            {
                SwingUtilities.invokeAndWait(r);
            }
        }
        catch (InterruptedException | InvocationTargetException exception)
        {
            exception.printStackTrace();
        }
        // True only when a finder exists and has not been canceled.
        return (pathFinder != null) && (!pathFinder.isCanceled());
    }

    /**
     * Package-private for GcRootPathTask, and pathFinder must already be set, which
     * showPathToGcRoot ensures first. It sends the search with the finder's mode, path count and
     * reference options, then waits on pathLock. It returns true when paths were found or the
     * search was canceled or failed; if woken by disposeView or an interrupt, it returns the
     * previous hasMorePaths.
     */
    boolean findPathToRoot(HeapObject item)
    {
        synchronized (pathLock)
        {
            pendingPathTarget = item;
            context.getSessionManager().sendPathToRoot(
                    Long.valueOf(item.getId()), pathFinder.getSearchMode(),
                    pathFinder.getMaxPaths(), pathFinder.getReferenceOptions(),
                    isStrongMode());
            try
            {
                pathLock.wait();
            }
            catch (InterruptedException exception)
            {
            }
        }
        return hasMorePaths;
    }
}
