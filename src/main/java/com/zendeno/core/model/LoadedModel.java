package com.zendeno.core.model;

import com.zendeno.agent.probe.Probe;
import com.zendeno.core.model.telemetry.TelemetryListener;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data of a snapshot that has been loaded so far: its classes, threads, loaded records and
 * probe entries. The snapshot reader fills it in.
 */
public class LoadedModel {
    /**
     * The getters hand out these same live objects, so changes through them change the model.
     */
    private final HeapContext classIndex = new AllocationTracker();
    private final List threads = new ArrayList();
    private final List loadedRecords = new ArrayList();
    private final Map probeEntries = new HashMap();

    /**
     * @param parent the model this one belongs to, or null
     * @param owner  the session the snapshot is loaded by, or null
     */
    public LoadedModel(Object parent, Loadable owner) {
    }

    /**
     * The classes of the snapshot by class id.
     */
    public HeapContext getClassIndex() {
        return classIndex;
    }

    /**
     * ThreadEntry objects in the order they became known.
     */
    public List getThreads() {
        return threads;
    }

    /**
     * Scans in the order threads were added and returns the first match, or null. threadId must
     * not be null.
     */
    public ThreadEntry findThread(Long threadId) {
        for (Iterator i = threads.iterator(); i.hasNext(); ) {
            ThreadEntry entry = (ThreadEntry)i.next();
            if (threadId.equals(entry.getThreadId())) {
                return entry;
            }
        }
        return null;
    }

    public List getLoadedRecords() {
        return loadedRecords;
    }

    /**
     * Always an empty array, so callers can loop without a null check.
     */
    public TelemetryListener[] getTelemetryListeners() {
        return new TelemetryListener[0];
    }

    /**
     * The entry of a probe, created on first request.
     */
    public ProbeEntry getProbeEntry(String name, Probe probe) {
        // Keyed by name only. A later call with the same name but another probe gets the entry
        // made for the first probe.
        ProbeEntry entry = (ProbeEntry)probeEntries.get(name);
        if (entry == null) {
            entry = new ProbeEntry(probe);
            probeEntries.put(name, entry);
        }
        return entry;
    }
}
