/*
 * Combines the static-data, instance-data and object-array readers into one RecordReader for the
 * heap dump.
 */
package com.zendeno.core.d.heapreader;

import com.zendeno.core.analysis.RecordReader;

public class DumpReaderSet extends RecordReader {
    public DumpReaderSet() {
        super(new StaticDataReader(), new InstanceDataReader(),
                new ObjectArrayReader());
    }
}
