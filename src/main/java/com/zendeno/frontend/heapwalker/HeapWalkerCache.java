/*
 * Caches the results of heap snapshot queries for one snapshot and starts a request through the
 * HeapWalkerView when a result is missing. Each get method returns the cached value, or null while
 * a request is outstanding or has just been issued. The view later calls the matching set method,
 * addObjects or createBiggestObjects, which stores the result and clears the loading key so the
 * next get returns it. A loading key per query kind stops duplicate requests, and the object list
 * is built page by page across repeated getObjects calls.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.heap.HeapNode;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.comm.response.ChronoResponse;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.CumulatedIncomingResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.comm.response.CumulatedOutgoingResponse;
import com.zendeno.core.model.heap.ReferenceData;
import com.zendeno.frontend.shared.view.model.ReferenceKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HeapWalkerCache {
    private static final String CLASSES_KEY = "classes";
    private static final String CHRONO_KEY = "chrono";
    private static final String INCOMING_KEY = "incomingReferences";
    private static final String OUTGOING_KEY = "outgoingReferences";
    private static final String BIGGEST_KEY = "biggestObjects";

    private HeapDumpResponse snapshot;
    private ObjectSelection owner;
    private HeapWalkerView requester;
    /**
     * Set only by the no-argument constructor, which leaves snapshot, owner and requester null;
     * the query getters return null before touching them.
     */
    private boolean detached;
    private ClassesResponse classesResult;
    private ChronoResponse chronoResult;
    private CumulatedIncomingResponse incomingResult;
    /**
     * Incoming references are cached twice, once for each value of the direction flag passed to
     * requestIncomingReferences.
     */
    private CumulatedIncomingResponse incomingReversedResult;
    private CumulatedOutgoingResponse outgoingResult;
    /**
     * Objects received so far for lastFilter and lastFlag, in arrival order; each page is
     * appended.
     */
    private List pendingObjects = new ArrayList();
    /**
     * Biggest objects results keyed by ReferenceKind, one for each kind requested.
     */
    private EnumMap biggestObjectsByType = new EnumMap(ReferenceKind.class);
    /**
     * Kind of the biggest objects request in flight. createBiggestObjects files the response under
     * this kind because requestBiggestObjects is not given it.
     */
    private ReferenceKind sortType;
    private ObjectFilter lastFilter;
    private boolean lastFlag;
    /**
     * Pages still in flight that were asked for under an earlier filter or flag; addObjects drops
     * them as they arrive.
     */
    private int stalePages;
    private boolean incomingReversed;
    /**
     * Labels set through rememberName, keyed by HeapNode key, so applyStoredName can reapply them
     * to newly built nodes.
     */
    private HashMap names = new HashMap();
    /**
     * Keyed by site lists; List equality compares elements, so an equal list built elsewhere finds
     * the same entry.
     */
    private Map snapshotsByList = new HashMap();
    private Map referencesByList = new HashMap();
    /**
     * Query kinds with a request outstanding. It is a synchronized set, so each single add, remove
     * or contains call is atomic.
     */
    private Set loadingKeys = Collections.synchronizedSet(new HashSet());

    public HeapWalkerCache(HeapDumpResponse snapshot, ObjectSelection owner, HeapWalkerView ctrl) {
        this.snapshot = snapshot;
        requester = ctrl;
        this.owner = owner;
        detached = false;
    }

    public HeapWalkerCache() {
        detached = true;
    }

    public HeapDumpResponse getSnapshot() {
        return snapshot;
    }

    public void applyNames(List nodes) {
        if (nodes == null) {
            return;
        }
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
            applyStoredName((HeapNode) i.next());
        }
    }

    /**
     * Fills in a missing label only; a node that already has a label keeps it.
     */
    public void applyStoredName(HeapNode node) {
        if (node != null && node.getLabel() == null) {
            String name = (String) names.get(node.getKey());
            if (name != null) {
                node.setLabel(name);
            }
        }
    }

    public void rememberName(HeapNode node, String name) {
        node.setLabel(name);
        names.put(node.getKey(), name);
    }

    public ObjectSelection getOwner() {
        return owner;
    }

    public ClassesResponse getClasses(boolean canceled) {
        if (detached) {
            return null;
        }
        if (isLoading("classes")) {
            return null;
        }
        // A new request is also made when the flag is true and the cached result reports
        // isRetained false. In that case the old result is not returned and the getter yields null
        // until setClasses stores the new one.
        if (classesResult == null || canceled && !classesResult.isRetained()) {
            markLoading("classes");
            requester.requestClasses(snapshot, canceled);
            return null;
        }
        return classesResult;
    }

    public void setClasses(ClassesResponse classes) {
        classesResult = classes;
        clearLoading("classes");
    }

    public ChronoResponse getChrono() {
        if (detached) {
            return null;
        }
        if (isLoading("chrono")) {
            return null;
        }
        if (chronoResult == null) {
            markLoading("chrono");
            requester.requestChrono(snapshot);
            return null;
        }
        return chronoResult;
    }

    public void setChrono(ChronoResponse chronoResult) {
        this.chronoResult = chronoResult;
        clearLoading("chrono");
    }

    public CumulatedIncomingResponse getIncomingReferences() {
        if (detached) {
            return null;
        }
        if (isLoading("incomingReferences")) {
            return null;
        }
        if (incomingResult == null) {
            // Clearing the direction flag tells setIncomingReferences which slot the coming
            // response fills.
            incomingReversed = false;
            markLoading("incomingReferences");
            requester.requestIncomingReferences(snapshot, false, 0, Collections.EMPTY_LIST);
            return null;
        }
        return incomingResult;
    }

    public CumulatedIncomingResponse getIncomingReversedReferences() {
        if (detached) {
            return null;
        }
        // Shares the incomingReferences loading key with getIncomingReferences, so while either
        // direction is loading both getters return null and only one direction is in flight at a
        // time.
        if (isLoading("incomingReferences")) {
            return null;
        }
        if (incomingReversedResult == null) {
            incomingReversed = true;
            markLoading("incomingReferences");
            requester.requestIncomingReferences(snapshot, true, 0, Collections.EMPTY_LIST);
            return null;
        }
        return incomingReversedResult;
    }

    public void setIncomingReferences(CumulatedIncomingResponse incomingReferences) {
        // Routes by the direction of the last request, not by anything in the response, so the
        // shared loading key is what keeps the two slots apart.
        if (incomingReversed) {
            incomingReversedResult = incomingReferences;
        } else {
            incomingResult = incomingReferences;
        }
        clearLoading("incomingReferences");
    }

    public CumulatedOutgoingResponse getOutgoingReferences() {
        if (detached) {
            return null;
        }
        if (isLoading("outgoingReferences")) {
            return null;
        }
        if (outgoingResult == null) {
            markLoading("outgoingReferences");
            requester.requestOutgoingReferences(snapshot);
            return null;
        }
        return outgoingResult;
    }

    public void setOutgoingReferences(CumulatedOutgoingResponse r) {
        outgoingResult = r;
        clearLoading("outgoingReferences");
    }

    public BiggestObjectsResult getBiggestObjects(ReferenceKind referenceKind) {
        if (detached) {
            return null;
        }
        // The loading key and sortType are shared by all kinds, so a request for another kind
        // waits until the current one has been stored.
        if (isLoading("biggestObjects")) {
            return null;
        }
        BiggestObjectsResult result = (BiggestObjectsResult) biggestObjectsByType.get(referenceKind);
        if (result == null) {
            sortType = referenceKind;
            markLoading("biggestObjects");
            requester.requestBiggestObjects(snapshot);
            return null;
        }
        return result;
    }

    public BiggestObjectsResult createBiggestObjects(List objects) {
        BiggestObjectsResult bor = new BiggestObjectsResult(objects);
        biggestObjectsByType.put(sortType, bor);
        clearLoading("biggestObjects");
        return bor;
    }

    public List addObjects(HeapItemsResponse objects) {
        // One stale page is consumed first: a page asked for under an earlier filter or flag is
        // dropped without touching the list or the loading key, since that key now belongs to the
        // newer request.
        if (stalePages > 0) {
            stalePages--;
            return pendingObjects;
        }
        pendingObjects.addAll(objects.getObjects());
        clearLoading("objects");
        return pendingObjects;
    }

    /**
     * Returns the list once it holds at least i objects; otherwise it requests the missing count
     * and returns what is there, or null if nothing has arrived. Example: with 0 loaded,
     * getObjects(100, f, false) sends a first-page request for 100 and returns null; after a
     * 100-object page arrives, getObjects(250, f, false) sends a non-first request for 150 and
     * returns the 100 already held.
     */
    public List getObjects(int i, ObjectFilter filter, boolean recordedOnly) {
        if (detached) {
            return null;
        }
        // The filter is compared by identity, so an equal but distinct filter instance restarts
        // the list. A request still in flight for the old settings is counted as stale, and the
        // loading key is cleared so that a new request can go out at once.
        if (lastFilter != filter || recordedOnly != lastFlag) {
            if (isLoading("objects")) {
                stalePages++;
            }
            pendingObjects.clear();
            clearLoading("objects");
        }
        lastFilter = filter;
        lastFlag = recordedOnly;
        if (pendingObjects.size() < i) {
            if (!isLoading("objects")) {
                markLoading("objects");
                requester.requestObjects(snapshot, pendingObjects.size() == 0, i - pendingObjects.size(), filter, recordedOnly);
            }
            return pendingObjects.size() == 0 ? null : pendingObjects;
        }
        else {
            return pendingObjects;
        }
    }

    public void putSnapshot(List sites, HeapDumpResponse snapshot) {
        snapshotsByList.put(sites, snapshot);
    }

    /**
     * True if either a snapshot or references have been stored for these sites.
     */
    public boolean hasSnapshot(List sites) {
        return snapshotsByList.containsKey(sites) || referencesByList.containsKey(sites);
    }

    public HeapDumpResponse getSnapshotFor(List sites) {
        return (HeapDumpResponse) snapshotsByList.get(sites);
    }

    public void putReferences(List sites, ReferenceData references) {
        referencesByList.put(sites, references);
    }

    public ReferenceData getReferences(List sites) {
        return (ReferenceData) referencesByList.get(sites);
    }

    private boolean isLoading(String key) {
        return loadingKeys.contains(key);
    }

    private void markLoading(String key) {
        loadingKeys.add(key);
    }

    private void clearLoading(String key) {
        loadingKeys.remove(key);
    }

    /**
     * Forgets outstanding requests and stale pages so that the next getters request again; cached
     * results, pendingObjects and names are kept.
     */
    public void reset() {
        loadingKeys.clear();
        stalePages = 0;
    }
}
