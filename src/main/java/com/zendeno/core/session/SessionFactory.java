package com.zendeno.core.session;

import com.zendeno.core.engine.EngineType;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.options.ProfilingSettingsModel;
import com.zendeno.core.session.event.ConnectionCallback;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.live.LiveSession;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.snapshot.SnapshotSession;

import java.io.File;

/**
 * Creates sessions: on snapshot files, and with profiled JVMs.
 */
public class SessionFactory {

    /**
     * Not instantiable; sessions are made only through the static methods.
     */
    private SessionFactory() {
    }

    /**
     * Creates a session on a snapshot file; connect loads it. If the file has no known format,
     * the session is not valid.
     *
     * @param caching    whether the analysis is kept in a folder next to the snapshot
     * @param flags      the analysis flags of HeapAnalysisBase
     * @param model      the model to fill in, or null for a new one
     * @param background whether later analysis steps run in the background after the load
     * @param engineType the obfuscator whose mapping is applied
     * @param engineDir  the mapping file of the obfuscator
     */
    public static SnapshotSession openSnapshot(SessionEventListener listener, boolean caching, File file, int flags, ProfilingSettingsModel settings, LoadedModel model, HeapDumpOptions options, boolean background, EngineType engineType, File engineDir) {
        // Every argument goes to the session unchanged; this factory checks nothing itself.
        return new SnapshotSession(listener, caching, file, flags, settings, model, options, background, engineType, engineDir);
    }

    /**
     * Creates a session with the profiling agent of a JVM on this machine listening on a port;
     * connect connects to it. With a negative port the session chooses a free one, on which the
     * agent is to be started (getAttachTarget).
     *
     * @param connectionOptions the agent options of the session, which the agent gets when it is
     *                          loaded, not the session
     * @param caching           not used: heap dumps of a live session are not kept
     */
    public static ProfilingSession connect(String host, int port, Object connectionOptions, ConnectionCallback callback, SessionEventListener listener, boolean caching) {
        // Only host, port, callback and listener reach the session; connectionOptions and caching
        // are dropped here. A negative port is resolved by the LiveSession constructor.
        return new LiveSession(host, port, callback, listener);
    }
}
