/*
 * Presents a snapshot file as a profiling session that never talks to a JVM: the constructor
 * builds a reader through SnapshotReaderFactory with this session as its listener, and connect
 * starts it. Requests go straight to the reader, and their ids are kept in the unanswered set,
 * which is also the lock for the periodic-request map and the monitor that sync waits on. Each
 * reader event passes through onCoreEvent, which updates the status, forwards the event, and only
 * then marks a DATA_AVAILABLE answer as done and wakes waiters. close, shutdown and an
 * unrecoverable error all set CLOSED and wake waiters, so a blocked sync returns. Live-JVM queries
 * return fixed empty values.
 */
package com.zendeno.core.session.snapshot;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.options.ProfilingSettingsModel;
import com.zendeno.core.protocol.SnapshotData;
import com.zendeno.core.protocol.SnapshotReader;
import com.zendeno.core.protocol.SnapshotReaderFactory;
import com.zendeno.core.protocol.connection.ProfilerConnection;
import com.zendeno.core.protocol.files.FileChecker;
import com.zendeno.core.session.ProfilingInterface;
import com.zendeno.core.session.ProfilingSession;
import com.zendeno.core.session.SessionStatus;
import com.zendeno.core.session.SettingsHandler;
import com.zendeno.core.session.VmState;
import com.zendeno.core.session.event.SessionEvent;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.event.SessionEventType;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.util.files.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A session on a snapshot file. Connecting loads the snapshot on the reader's thread; the events
 * of the reader are passed on to the listener, the end of the load as CONNECTION_ESTABLISHED
 * followed by the answer of the load. There is no profiled JVM, so everything about a running JVM
 * is empty; what a ZendeNo snapshot recorded of one (telemetry, methods) comes from its reader.
 */
public class SnapshotSession extends ProfilingSession implements SessionEventListener {
    /**
     * Receives every reader event after onCoreEvent has handled it, plus the
     * CONNECTION_ESTABLISHED event this session creates.
     */
    private final SessionEventListener listener;
    private final File file;
    private final LoadedModel model;
    private final SettingsHandler settingsHandler = new SettingsHandler(null);
    private final SnapshotReader reader;
    /**
     * Volatile because the reader's thread writes it in onCoreEvent while caller threads write it
     * in connect and close and read it in isActive, isSnapshotLoaded and the sync loop.
     */
    private volatile SessionStatus status = SessionStatus.CREATED;
    /**
     * Request types of periodic requests that are not answered yet, by request id.
     */
    private final Map periodicRequests = new HashMap();
    /**
     * Ids of requests whose DATA_AVAILABLE event has not yet been handed to the listener; also the
     * lock for periodicRequests and the monitor for sync.
     */
    private final Set unanswered = new HashSet();

    /**
     * See SessionFactory.openSnapshot.
     */
    public SnapshotSession(SessionEventListener listener, boolean caching, File file, int flags, ProfilingSettingsModel settings, LoadedModel model, HeapDumpOptions options, boolean background, EngineType engineType, File engineDir) {
        this.listener = listener;
        this.file = file;
        // A null model is replaced by an empty one, so getModel and the reader never get null.
        this.model = model != null ? model : new LoadedModel(null, null);
        // Passing this as the listener routes reader events through onCoreEvent first; the factory
        // may return null, which the null checks below handle.
        this.reader = SnapshotReaderFactory.create(this, caching, file, flags, this.model, settings, options, background, engineType, engineDir);
    }

    public LoadedModel getModel() {
        return model;
    }

    public File getFile() {
        return file;
    }

    /**
     * Whether the file can be read and has a known format.
     */
    public boolean isValid() {
        return reader != null && FileChecker.isValid(file);
    }

    /**
     * Whether the snapshot holds CPU data; heap dumps do not.
     */
    public boolean hasCpuData() {
        if (reader == null) {
            return false;
        }
        SnapshotData snapshot = reader.getSnapshot();
        return !snapshot.getType().isHeapDumpOnly();
    }

    public void connect() {
        // CONNECTING is set before the reader starts, so the first DATA_AVAILABLE already finds it
        // and turns it into INITIALIZED.
        status = SessionStatus.CONNECTING;
        reader.start();
    }

    public void close() {
        // Exceptions are printed and swallowed so that close always reaches CLOSED and wakes
        // waiters.
        try {
            if (reader != null) {
                reader.shutdown(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // close leaves the unanswered ids in place, so isIdle can stay false afterwards; sync
        // still returns because its loop also stops on CLOSED.
        status = SessionStatus.CLOSED;
        synchronized (unanswered) {
            unanswered.notifyAll();
        }
    }

    public void shutdown(boolean terminate) throws IOException, InterruptedException {
        if (reader != null) {
            reader.shutdown(true);
        }
        status = SessionStatus.CLOSED;
        synchronized (unanswered) {
            // Unlike close, shutdown clears the pending ids, so isIdle reports true afterwards.
            unanswered.clear();
            unanswered.notifyAll();
        }
    }

    public int send(RequestType type, Message message) {
        if (reader == null) {
            return -1;
        }
        // The request and the add share the lock that the removal in onCoreEvent needs, so an
        // answer arriving at once cannot be removed before its id is added and then leave it stuck
        // in the set.
        synchronized (unanswered) {
            int requestId = reader.request(type, message);
            unanswered.add(Integer.valueOf(requestId));
            return requestId;
        }
    }

    public void sendPeriodic(RequestType type, Message message) {
        synchronized (unanswered) {
            // A periodic request of a type is sent once and not again until its answer arrives or
            // flushPending forgets it.
            if (periodicRequests.containsValue(type)) {
                return;
            }
            // send takes the same monitor again, which Java allows because monitors are reentrant.
            periodicRequests.put(Integer.valueOf(send(type, message)), type);
        }
    }

    /**
     * Requests go to the reader at once, so nothing is held back.
     */
    public void flush() {
    }

    public void flushPending() {
        synchronized (unanswered) {
            // Only the periodic bookkeeping is dropped; the ids stay in unanswered, so sync still
            // waits for their answers while a new periodic request of the same type may now be
            // sent.
            periodicRequests.clear();
        }
    }

    public void sync() {
        synchronized (unanswered) {
            // The condition is checked again after each wakeup; an interrupt simply returns.
            while (!unanswered.isEmpty() && status != SessionStatus.CLOSED) {
                try {
                    unanswered.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * A request counts as answered only after the listener has taken its answer, so that a session
     * seen idle has handed on all its answers.
     */
    public void onCoreEvent(SessionEvent event) {
        if (event.getType() == SessionEventType.DATA_AVAILABLE) {
            // The status changes before the listener is called, so isActive and isSnapshotLoaded
            // already report true while it handles CONNECTION_ESTABLISHED and the answer.
            if (status == SessionStatus.CONNECTING) {
                status = SessionStatus.INITIALIZED;
                listener.onCoreEvent(new SessionEvent(this, SessionEventType.CONNECTION_ESTABLISHED));
            }
        } else if (event.getType() == SessionEventType.UNRECOVERABLE_ERROR) {
            // Waiters are woken so a sync in progress sees CLOSED and stops waiting for answers
            // that will not come.
            status = SessionStatus.CLOSED;
            synchronized (unanswered) {
                unanswered.notifyAll();
            }
        }
        try {
            listener.onCoreEvent(event);
        } finally {
            // In a finally block, so a listener that throws still has the request marked as
            // answered and does not leave sync waiting.
            if (event.getType() == SessionEventType.DATA_AVAILABLE) {
                Integer requestId = Integer.valueOf(event.getResponse().getRequestId());
                synchronized (unanswered) {
                    unanswered.remove(requestId);
                    // Removing the periodic entry lets the next sendPeriodic of that type send
                    // again.
                    periodicRequests.remove(requestId);
                    unanswered.notifyAll();
                }
            }
        }
    }

    /**
     * Copies the snapshot file.
     */
    public boolean saveSnapshot(File target, ProfilingSettingsModel settings) {
        try {
            // Canonical files are compared so that saving onto the snapshot itself skips the copy
            // and still reports success; an IOException from resolving or copying returns false.
            if (!target.getCanonicalFile().equals(file.getCanonicalFile())) {
                FileUtil.copy(file, target, false);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getPort() {
        return -1;
    }

    public boolean isSocketBased() {
        return false;
    }

    public boolean isActive() {
        // INITIALIZED holds from the first answer until close or shutdown set CLOSED.
        return status == SessionStatus.INITIALIZED;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean isIdle() {
        synchronized (unanswered) {
            return unanswered.isEmpty();
        }
    }

    public boolean isAttached() {
        return false;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public ProfilingInterface getState() {
        return ProfilingInterface.getDefault();
    }

    public VmState getVmState() {
        return VmState.UNKNOWN;
    }

    public VmInfo getVmInfo() {
        return reader == null ? null : reader.getVmInfo();
    }

    public List getCapabilities() {
        return Collections.EMPTY_LIST;
    }

    public File getSnapshotFile() {
        return file;
    }

    public boolean isSnapshotLoaded() {
        return status == SessionStatus.INITIALIZED;
    }

    public TelemetryData getTelemetryData() {
        return reader == null ? null : reader.getTelemetryData();
    }

    public long getHeapMax() {
        return 0;
    }

    public long getHeapCommitted() {
        return 0;
    }

    public Map getHeapStatistics() {
        return Collections.EMPTY_MAP;
    }

    public long getTimestamp() {
        return reader == null ? 0 : reader.getTimestamp();
    }

    public SessionData getSessionData() {
        // With no reader the session data kept by ProfilingSession is returned.
        return reader == null ? sessionData : reader.getSessionData();
    }

    public long getCounter() {
        return 0;
    }

    public int getRecordedCount() {
        return 0;
    }

    public boolean isRecordingActive() {
        return false;
    }

    public boolean hasPendingDump() {
        return false;
    }

    public SettingsHandler getSettingsHandler() {
        return settingsHandler;
    }

    public long getSampleInterval() {
        return 0;
    }

    /**
     * There is no connection to reset.
     */
    public void resetConnection(boolean terminate) {
    }

    public void resumeConnection() {
    }

    public ProfilerConnection getConnection() {
        return null;
    }

    public int getAttachTarget() {
        return -1;
    }
}
