package com.zendeno.core.comm.control;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.session.ProfilingInterface;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The host a heap dump analysis runs in: it receives the progress and errors of the analysis,
 * holds the model the classes are registered in and, for heap dumps of a live session, answers
 * evaluation requests from the profiled JVM.
 */
public interface AnalysisSession {

    /**
     * The model the analysis registers the classes of the heap dump in.
     */
    public LoadedModel getModel();

    /**
     * The symbols of the session, which the analysis fills in.
     */
    public SessionData getConfiguration();

    /**
     * The methods (MethodInfo) of the session by method id.
     */
    public Map getFieldMap();

    /**
     * The threads (ThreadInfo) of the session by thread id.
     */
    public Map getThreads();

    public ProfilingInterface getJvmtiVersion();

    /**
     * The size of object ids in heap dumps taken by the profiling agent.
     */
    public int getIdSize();

    public boolean isCacheEnabled();

    /**
     * Whether the profiling agent may not be asked for data the heap dump did not record.
     */
    public boolean isRestrictedMode();

    /**
     * Once this is true, setProgress and tick throw CancelledException.
     */
    public boolean isClosed();

    /**
     * Reports the progress of a phase in percent, -1 if it cannot be measured, with a warning
     * of the analysis or null. Throws CancelledException once the session is closed.
     */
    public void setProgress(ProgressPhase phase, int percent, String warning);

    /**
     * Called regularly by long running steps; throws CancelledException once the session is
     * closed.
     */
    public void tick();

    /**
     * An analysis step running in the background has failed.
     */
    public void onError(Throwable error, String phaseName);

    public void setAnalysisDir(File analysisDir);

    /**
     * Has the profiled JVM or an expression host answer a request; null if there is nobody to
     * answer it.
     */
    public Object evaluate(RequestType type, Message message) throws IOException;
}
