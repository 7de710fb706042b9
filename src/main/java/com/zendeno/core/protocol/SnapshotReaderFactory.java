package com.zendeno.core.protocol;

import com.zendeno.core.engine.EngineType;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.options.ProfilingSettingsModel;
import com.zendeno.core.session.SnapshotType;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.message.heap.HeapDumpOptions;

import java.io.File;
import java.io.IOException;

/**
 * Builds the reader for a snapshot file according to its format.
 */
public class SnapshotReaderFactory {

    /**
     * Only the static create method is used; no instances.
     */
    private SnapshotReaderFactory() {
    }

    /**
     * @param partial    whether the analysis is kept in a folder next to the snapshot
     * @param flags      the analysis flags of HeapAnalysisBase
     * @param model      the model the reader fills in
     * @param settings   the profiling settings of the session, or null
     * @param background whether later analysis steps run in the background after the load
     * @param engineType the obfuscator whose mapping is applied
     * @param mappingFile the mapping file of the obfuscator
     * @return the reader, or null if the file has none of the known formats
     */
    public static SnapshotReader create(SessionEventListener listener, boolean partial, File file, int flags, LoadedModel model, ProfilingSettingsModel settings, HeapDumpOptions options, boolean background, EngineType engineType, File mappingFile) {
        // A null type means none of the known formats, and the caller gets null rather than an
        // exception.
        SnapshotType type = SnapshotType.detect(file);
        if (type == null) {
            return null;
        }
        if (type == SnapshotType.JPS) {
            // the heap dump of the snapshot is analysed in a file of its own
            try {
                // Created in the default temporary folder. deleteOnExit removes it only when the
                // JVM exits normally. If it cannot be created, the caller gets null, as for an
                // unknown format.
                File heapFile = File.createTempFile("zendeno_snapshot", ".hprof");
                heapFile.deleteOnExit();
                return new JpsReader(listener, file, heapFile, flags, model, options, background, engineType, mappingFile);
            } catch (IOException e) {
                return null;
            }
        }
        // Every other detected type; partial is passed only to this reader.
        return new HeapDumpReader(listener, file, type, partial, flags, model, options, background, engineType, mappingFile);
    }
}
