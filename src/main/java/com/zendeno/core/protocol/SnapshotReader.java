package com.zendeno.core.protocol;

import com.zendeno.agent.probe.ProbeInfo;
import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.comm.control.CancelledException;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.session.event.ProgressInfo;
import com.zendeno.core.session.event.SessionEvent;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.event.SessionEventType;
import com.zendeno.core.session.event.SkipMode;
import com.zendeno.core.session.response.ClassCountResponse;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Reads one snapshot file on its own thread. It first loads the file and reports DATA_AVAILABLE
 * with the answer of the load, or UNRECOVERABLE_ERROR; then it answers the requests in the order
 * they were made, each with a DATA_AVAILABLE event whose response carries the request id. Progress
 * is reported with PROGRESS_INFO events for the request being answered, -1 while loading.
 */
public abstract class SnapshotReader implements Runnable {
    private final SessionEventListener listener;
    /**
     * PendingRequest objects in arrival order. This list is also the lock and wait/notify monitor
     * for nextRequestId and stopping, shared by request, shutdown and the reader thread.
     */
    private final LinkedList pending = new LinkedList();
    /**
     * Starts at 1 so that -1 stays free to mean "no request", which progress events use while
     * loading.
     */
    private int nextRequestId = 1;
    /**
     * Volatile because reportProgress may read it on a thread other than the reader thread that
     * writes it. It is -1 during the load and between requests.
     */
    private volatile int currentRequestId = -1;
    /**
     * Read and written only while holding the pending lock.
     */
    private boolean stopping;
    /**
     * Stays null until start is called; shutdown then closes the snapshot itself, since no thread
     * would.
     */
    private Thread thread;
    private final SessionData sessionData = new SessionData();

    protected SnapshotReader(SessionEventListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the snapshot; the answer is reported with DATA_AVAILABLE.
     */
    protected abstract Response load() throws IOException;

    /**
     * The answer to a request, or null if the snapshot cannot answer it.
     */
    protected abstract Response answer(RequestType type, Message message) throws IOException;

    /**
     * Makes a running load or request stop soon; called on the thread that shuts the reader down.
     */
    protected abstract void cancel();

    /**
     * Releases the files of the snapshot; called on the reader's thread when it ends.
     */
    protected abstract void close() throws IOException;

    /**
     * The analysis folder, to be named in error messages, or null.
     */
    protected abstract File getAnalysisDir();

    public abstract SnapshotData getSnapshot();

    /**
     * The classes of the snapshot by class id.
     */
    public abstract HeapContext getClassIndex();

    /**
     * The instance counts of the classes of the snapshot.
     */
    public abstract ClassCountResponse getInstanceTable();

    public abstract Map getProbeMap();

    /**
     * Probe by probe name.
     */
    public abstract Map getProbeIndex();

    public abstract ProbeInfo getProbeInfo(int probeId);

    /**
     * The threads (ThreadEntry) of the snapshot, or null if they are only known after telemetry
     * has been requested.
     */
    public abstract List getThreadEntries();

    /**
     * The recording time of the snapshot in milliseconds.
     */
    public abstract long getDuration();

    public abstract long getHeapSize();

    /**
     * Whether the analysis is kept in a folder next to the snapshot and completed when needed.
     */
    public abstract boolean isPartial();

    /**
     * The methods the data of the snapshot names.
     */
    public SessionData getSessionData() {
        return sessionData;
    }

    /**
     * The telemetry of a snapshot of a live session, null for a heap dump.
     */
    public TelemetryData getTelemetryData() {
        return null;
    }

    public VmInfo getVmInfo() {
        return null;
    }

    /**
     * The start of the profiled JVM in microseconds since the epoch, 0 for a heap dump.
     */
    public long getTimestamp() {
        return 0;
    }

    /**
     * The load and every answer run on this thread, one at a time.
     */
    public void start() {
        thread = new Thread(this, "snapshot_reader");
        thread.start();
    }

    /**
     * Queues a request.
     *
     * @return the id of the request, which its response carries
     */
    public int request(RequestType type, Message message) {
        synchronized (pending) {
            // Taken under the lock so concurrent callers get distinct ids, and queue order matches
            // id order.
            int requestId = nextRequestId++;
            pending.addLast(new PendingRequest(requestId, type, message));
            // Wakes the reader thread if it is waiting on an empty queue.
            pending.notifyAll();
            return requestId;
        }
    }

    /**
     * Stops the reader after the request being answered; queued requests are dropped.
     *
     * @param wait whether to wait until the reader has ended and released the snapshot
     */
    public void shutdown(boolean wait) throws IOException, InterruptedException {
        // Set under the lock and notified so a reader waiting for requests wakes, sees the flag
        // and leaves without taking any queued request.
        synchronized (pending) {
            stopping = true;
            pending.notifyAll();
        }
        // Called outside the lock so a long load or answer can be interrupted while request and
        // run stay free to take the lock.
        cancel();
        // The reader never ran, so nothing else will release the snapshot.
        if (thread == null) {
            close();
        } else if (wait && thread != Thread.currentThread()) {
            thread.join();
        }
    }

    public void run() {
        try {
            Response loaded;
            try {
                // A cancelled load ends the reader without any event; the finally block still
                // closes the snapshot.
                loaded = load();
            } catch (CancelledException e) {
                return;
            } catch (Throwable t) {
                // Any other failure, Errors included, ends the reader with UNRECOVERABLE_ERROR,
                // and no request is answered.
                t.printStackTrace();
                post(new SessionEvent(this, SessionEventType.UNRECOVERABLE_ERROR, new ErrorResponse(null, t, getAnalysisDir())));
                return;
            }
            // Posted before the loop, so listeners see the load's answer before any request's
            // answer.
            post(new SessionEvent(this, SessionEventType.DATA_AVAILABLE, loaded));
            while (true) {
                PendingRequest next;
                synchronized (pending) {
                    // The loop guards against spurious wakeups. stopping is tested before the
                    // queue, so queued requests are dropped once shutdown begins.
                    while (!stopping && pending.isEmpty()) {
                        pending.wait();
                    }
                    if (stopping) {
                        break;
                    }
                    // Taken under the lock but answered outside it, so request does not block
                    // while a long answer runs.
                    next = (PendingRequest)pending.removeFirst();
                }
                // Set before answering so progress reported during the answer carries this
                // request's id.
                currentRequestId = next.requestId;
                Response response;
                try {
                    response = answer(next.type, next.message);
                } catch (CancelledException e) {
                    // A cancelled answer posts no response and ends the reader.
                    break;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Other failures become an error response, so the loop goes on to the next
                    // request.
                    response = new ErrorResponse(null, t, getAnalysisDir());
                }
                // With this fallback, every request answered without cancellation gets exactly one
                // DATA_AVAILABLE event.
                if (response == null) {
                    response = new ErrorResponse("The request \"" + next.type.getName() + "\" cannot be answered for this snapshot.", null, null);
                }
                // Set whatever produced the response, so listeners can match it to the id request
                // returned.
                response.setRequestId(next.requestId);
                // Cleared before posting, so progress reported while the event is handled carries
                // -1.
                currentRequestId = -1;
                post(new SessionEvent(this, SessionEventType.DATA_AVAILABLE, response));
            }
        } catch (InterruptedException e) {
            // the reader ends
        } finally {
            try {
                // Reached on every way out of the thread: cancel, failed load, shutdown or
                // interrupt. An IOException is only printed so it cannot end the thread with an
                // exception.
                close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the progress of the load or of the request being answered.
     */
    public void reportProgress(ProgressPhase phase, int percent, String warning) {
        // Carries -1 while loading or between requests.
        post(new SessionEvent(this, currentRequestId, new ProgressInfo(phase, SkipMode.NONE), percent, warning));
    }

    /**
     * Reports that an analysis step running in the background after the load has failed.
     */
    public void reportBackgroundError(String phaseName, Throwable error, File analysisDir) {
        post(new SessionEvent(this, SessionEventType.BACKGROUND_ERROR, new ErrorResponse(phaseName, error, analysisDir)));
    }

    private void post(SessionEvent event) {
        // Runs on the caller's thread; from run that is the reader thread, so a slow listener
        // delays the next request.
        listener.onCoreEvent(event);
    }
}
