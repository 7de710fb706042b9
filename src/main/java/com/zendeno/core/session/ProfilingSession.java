package com.zendeno.core.session;

import com.zendeno.agent.probe.Probe;
import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.options.ProfilingSettingsModel;
import com.zendeno.core.protocol.connection.ProfilerConnection;
import com.zendeno.core.session.event.ConnectionCallback;
import com.zendeno.core.session.message.TraceCounts;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.session.response.VmInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A session with a profiled JVM or with an opened snapshot. Requests are sent with a request
 * type and answered asynchronously through the session's listener, each response carrying the id
 * that send returned.
 */
public abstract class ProfilingSession {
    /**
     * A constant false, so branches guarded by it never run. Code that reads it must be rebuilt
     * after a change, because the constant is inlined there.
     */
    public static final boolean DEBUG = false;

    /**
     * Connects to the profiled JVM or loads the snapshot; the outcome is reported as an event.
     */
    public abstract void connect();

    /**
     * Stops waiting for the connection or load.
     */
    public abstract void close();

    /**
     * Ends the session.
     *
     * @param terminate whether the profiled JVM is terminated as well
     */
    public abstract void shutdown(boolean terminate) throws IOException, InterruptedException;

    /**
     * Sends a request.
     *
     * @return the id of the request
     */
    public abstract int send(RequestType type, Message message);

    /**
     * Shorthand for a request without a message; the null is passed on to send.
     */
    public int send(RequestType type) {
        return send(type, null);
    }

    /**
     * Sends a request unless one of the same type is still unanswered.
     */
    public abstract void sendPeriodic(RequestType type, Message message);

    /**
     * Shorthand for a periodic request without a message.
     */
    public void sendPeriodic(RequestType type) {
        sendPeriodic(type, null);
    }

    /**
     * Sends the requests that were held back.
     */
    public abstract void flush();

    /**
     * Drops the periodic requests that are still unanswered.
     */
    public abstract void flushPending();

    /**
     * Waits until all requests sent so far are answered.
     */
    public abstract void sync();

    public abstract boolean saveSnapshot(File file, ProfilingSettingsModel settings);

    /**
     * The port the session connects to, -1 without a socket.
     */
    public abstract int getPort();

    public abstract boolean isSocketBased();

    /**
     * Whether the session is connected or its snapshot is loaded, and not yet shut down.
     */
    public abstract boolean isActive();

    /**
     * Whether the profiled JVM is running.
     */
    public abstract boolean isRunning();

    /**
     * Whether no request is being answered.
     */
    public abstract boolean isIdle();

    public abstract boolean isAttached();

    public abstract SessionStatus getStatus();

    /**
     * The JVMTI version of the agent as a ProfilingInterface. Only JVMTI11 lets settings change
     * while the JVM runs.
     */
    public abstract ProfilingInterface getState();

    public abstract VmState getVmState();

    public abstract VmInfo getVmInfo();

    /**
     * The features (Capability) of the profiling agent.
     */
    public abstract List getCapabilities();

    public abstract File getSnapshotFile();

    public abstract boolean isSnapshotLoaded();

    public abstract TelemetryData getTelemetryData();

    public abstract long getHeapMax();

    public abstract long getHeapCommitted();

    public abstract Map getHeapStatistics();

    /**
     * The start of the profiled JVM in microseconds since the epoch, the time the times of thread
     * dumps are measured on.
     */
    public abstract long getTimestamp();

    public abstract long getCounter();

    public abstract int getRecordedCount();

    public abstract boolean isRecordingActive();

    public abstract boolean hasPendingDump();

    public abstract SettingsHandler getSettingsHandler();

    /**
     * The default imposes no limit on the number of threads.
     */
    public int getMaxThreads() {
        return Integer.MAX_VALUE;
    }

    /**
     * Null by default, meaning no probe is known for the id.
     */
    public Probe getProbe(int probeId) {
        return null;
    }

    /**
     * Null by default.
     */
    public TraceCounts getTraceCounts() {
        return null;
    }

    /**
     * The CPU sampling interval in milliseconds.
     */
    public abstract long getSampleInterval();

    /**
     * Closes the connection to the profiled JVM so that changed profiling settings can be sent
     * when it is resumed.
     */
    public abstract void resetConnection(boolean terminate) throws InterruptedException, IOException;

    /**
     * Counterpart of resetConnection. The agent then sends its load info, which connectionCallback
     * answers.
     */
    public abstract void resumeConnection();

    public abstract ProfilerConnection getConnection();

    /**
     * The port the profiling agent of an attached JVM listens on.
     */
    public abstract int getAttachTarget();

    /**
     * Answers the load info that the profiling agent sends when the connection is resumed.
     */
    protected ConnectionCallback connectionCallback;

    /**
     * The methods that the data of the session names by method id.
     */
    protected final SessionData sessionData = new SessionData();

    /**
     * The same instance for the whole session, since the field is final; callers read and fill it
     * in place.
     */
    public SessionData getSessionData() {
        return sessionData;
    }

    /**
     * The model of the heap dump of the session (classes by class id), null without one.
     */
    public LoadedModel getModel() {
        return null;
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setConnectionCallback(ConnectionCallback callback) {
        connectionCallback = callback;
    }
}
