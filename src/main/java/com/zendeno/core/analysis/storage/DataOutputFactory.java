package com.zendeno.core.analysis.storage;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Creates the DataOutputs that analysis files are written with; they are OutputStreams as well,
 * so they can be closed.
 */
public class DataOutputFactory {
    public static DataOutput create(OutputStream out) {
        // A DataOutputStream, so callers can cast the result to OutputStream to close it; it adds
        // no buffering of its own.
        return new DataOutputStream(out);
    }
}
