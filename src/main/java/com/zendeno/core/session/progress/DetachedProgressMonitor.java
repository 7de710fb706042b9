package com.zendeno.core.session.progress;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.comm.control.CancelledException;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.protocol.SnapshotReader;
import com.zendeno.core.session.ProfilingInterface;

import java.io.File;
import java.util.Map;

/**
 * Host of the analysis of a snapshot file, which has no profiled JVM behind it: progress and
 * errors go to the reader of the file, the threads and methods the analysis finds are kept,
 * nothing can be evaluated, and once the reader is shut down the analysis is cancelled at its next
 * progress report.
 */
public class DetachedProgressMonitor implements AnalysisSession {
    /**
     * Object tags of JVMTI are 64 bit values.
     */
    private static final int TAG_SIZE = 8;

    private final SnapshotReader reader;
    private final LoadedModel model;
    /**
     * Starts empty and is filled by the analysis; getConfiguration, getFieldMap and getThreads all
     * read from this one object.
     */
    private final SessionData sessionData = new SessionData();
    private final boolean cacheEnabled;
    /**
     * Volatile so that a close on one thread is seen by tick on the thread running the analysis.
     */
    private volatile boolean closed;
    /**
     * Null until setAnalysisDir is called; errors reported before then carry a null directory.
     */
    private File analysisDir;

    public DetachedProgressMonitor(SnapshotReader reader, LoadedModel model, boolean cacheEnabled) {
        this.reader = reader;
        this.model = model;
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * The model passed in, unchanged.
     */
    public LoadedModel getModel() {
        return model;
    }

    public SessionData getConfiguration() {
        return sessionData;
    }

    public Map getFieldMap() {
        return sessionData.getMethodInfos();
    }

    public Map getThreads() {
        return sessionData.getProperties();
    }

    /**
     * Always the default interface, since no profiling agent reports one for a snapshot.
     */
    public ProfilingInterface getJvmtiVersion() {
        return ProfilingInterface.getDefault();
    }

    /**
     * Ids are taken to be as wide as a JVMTI object tag, 8 bytes.
     */
    public int getIdSize() {
        return TAG_SIZE;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * There is no profiling agent to ask.
     */
    public boolean isRestrictedMode() {
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Makes the analysis stop at its next progress report.
     */
    public void close() {
        // Stops no work by itself: only the next tick or setProgress throws.
        closed = true;
    }

    public void setProgress(ProgressPhase phase, int percent, String warning) {
        // Checked first, so no progress reaches the reader once the monitor is closed.
        tick();
        reader.reportProgress(phase, percent, warning);
    }

    /**
     * Throws CancelledException once close has been called, and on every call after that, since
     * closed is never reset.
     */
    public void tick() {
        if (closed) {
            throw new CancelledException();
        }
    }

    public void onError(Throwable error, String phaseName) {
        // The analysis directory may still be null here.
        reader.reportBackgroundError(phaseName, error, analysisDir);
    }

    public void setAnalysisDir(File analysisDir) {
        this.analysisDir = analysisDir;
    }

    public File getAnalysisDir() {
        return analysisDir;
    }

    /**
     * There is no profiled JVM and no expression host to ask.
     */
    public Object evaluate(RequestType type, Message message) {
        // Callers get null for every request type and message.
        return null;
    }
}
