package com.zendeno.core.protocol;

import com.zendeno.agent.probe.ProbeInfo;
import com.zendeno.agent.protocol.Message;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.cache.CacheFactory;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.d.hprof.HprofHeapReader;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.model.ClassCount;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.phd.PhdSnapshot;
import com.zendeno.core.session.SnapshotType;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.progress.DetachedProgressMonitor;
import com.zendeno.core.session.response.ClassCountResponse;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reader of an HPROF or PHD heap dump file. Loading analyses the dump; requests are answered by
 * the analysis.
 */
public class HeapDumpReader extends SnapshotReader {
    private final File file;
    private final SnapshotType type;
    private final boolean partial;
    private final int flags;
    private final boolean background;
    private final EngineType engineType;
    private final File mappingFile;
    private final LoadedModel model;
    private final DetachedProgressMonitor monitor;
    /**
     * Volatile because load sets it while answer, close and getHeapSize read it, possibly on other
     * threads. It is null until load has run.
     */
    private volatile HeapAnalysisBase heap;

    /**
     * @param partial    whether the analysis is kept in a folder next to the dump
     * @param flags      the analysis flags of HeapAnalysisBase
     * @param options    the heap dump options of the general settings; the flags already hold
     *                   what they choose for the analysis
     * @param background whether the later analysis steps run in the background after the load
     */
    public HeapDumpReader(SessionEventListener listener, File file, SnapshotType type, boolean partial, int flags, LoadedModel model, HeapDumpOptions options, boolean background, EngineType engineType, File mappingFile) {
        super(listener);
        this.file = file;
        this.type = type;
        this.partial = partial;
        this.flags = flags;
        this.background = background;
        this.engineType = engineType;
        this.mappingFile = mappingFile;
        this.model = model;
        // Made before any load so that cancel can close it while the analysis is still being
        // built.
        this.monitor = new DetachedProgressMonitor(this, model, partial);
    }

    protected Response load() throws IOException {
        CacheFactory cacheFactory = new CacheFactory(engineType, mappingFile);
        // PHD dumps get their own analysis; every other type is read as HPROF.
        if (type == SnapshotType.PHD) {
            heap = new PhdSnapshot(monitor, partial, flags, file, cacheFactory, background);
        } else {
            heap = new HprofHeapReader(monitor, partial, flags, file, cacheFactory, background);
        }
        return heap.getHeapDumpResponse();
    }

    protected Response answer(RequestType type, Message message) throws IOException {
        // Needs a finished load, since heap is null before that. Requests that the analysis does
        // not match get null.
        if (heap.matches(type, message)) {
            return heap.handleRequest(type, message);
        }
        return null;
    }

    protected void cancel() {
        monitor.close();
    }

    protected void close() throws IOException {
        // close may come before load has set heap or after load failed, so heap can be null.
        if (heap != null) {
            heap.dispose();
        }
    }

    protected File getAnalysisDir() {
        return monitor.getAnalysisDir();
    }

    public SnapshotData getSnapshot() {
        return new SnapshotData(file, type);
    }

    public HeapContext getClassIndex() {
        return model.getClassIndex();
    }

    /**
     * The classes that have instances, with their instance counts.
     */
    public ClassCountResponse getInstanceTable() {
        List classes = new ArrayList();
        // Classes without instances are left out of the table.
        for (Iterator i = model.getClassIndex().values().iterator(); i.hasNext(); ) {
            CodeLocation location = (CodeLocation)i.next();
            long count = location.getStats().getInstanceCount();
            if (count > 0) {
                classes.add(new ClassCount(location.getName(), count));
            }
        }
        return new ClassCountResponse(classes);
    }

    /**
     * A heap dump has no probes: empty maps here and a null probe info below.
     */
    public Map getProbeMap() {
        return Collections.EMPTY_MAP;
    }

    public Map getProbeIndex() {
        return Collections.EMPTY_MAP;
    }

    public ProbeInfo getProbeInfo(int probeId) {
        return null;
    }

    public List getThreadEntries() {
        return model.getThreads();
    }

    /**
     * A heap dump is taken at one moment.
     */
    public long getDuration() {
        return 0;
    }

    /**
     * The total shallow size of the objects of the heap.
     */
    public long getHeapSize() {
        // With no analysis loaded yet, the size is 0.
        return heap == null ? 0 : heap.getSet(0).sumSizes();
    }

    public boolean isPartial() {
        return partial;
    }
}
