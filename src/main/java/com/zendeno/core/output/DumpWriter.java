package com.zendeno.core.output;

import com.zendeno.agent.io.IndexOutput;
import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.analysis.storage.DataOutputFactory;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.util.io.CountingOutputStream;

import java.io.BufferedOutputStream;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes one object record per call to the output file and, when a reference file is configured,
 * the object's id to a parallel index stream. A record is the dump offset of the object, its
 * header and its references.
 */
public class DumpWriter {

    protected ItemFile file;
    protected CountingOutputStream bufferedOutput;
    protected DataOutput output;
    protected CountingOutputStream referenceBuffer;
    protected IndexOutput referenceOutput;

    public DumpWriter (ItemFile file) throws IOException {
        this.file = file;
        bufferedOutput = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(file.outFile)));
        output = DataOutputFactory.create(bufferedOutput);
        // Reserves eight leading bytes before the first record, so every record offset is at least
        // 8.
        output.writeLong(0);
        if (file.tempIdFile != null) {
            referenceBuffer = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(file.tempIdFile)));
            referenceOutput = new IndexOutput(referenceBuffer, file.valueSize);
        }
    }

    /**
     * Closes the record output and, if present, the reference index output; complete relies on
     * this to flush buffered data before reopening the file.
     */
    void closeOutput () throws IOException {
        ((OutputStream) output).close();
        if (referenceOutput != null) {
            referenceOutput.close();
        }
    }

    public void writeObject (int id, HeapObject value, int counter, long accessKey) throws IOException {
        // The dump offset leads each record, ahead of the type-specific data.
        output.writeLong(accessKey);

        // write type specific data
        VisitContext.writeHeader(value, output, file.config);

        if (referenceOutput != null) {
            writeObjectRecord(id, value);
        }
    }

    protected void writeObjectRecord (int index, HeapObject value) throws IOException {
        referenceOutput.writeIndex(value.getAddress());
    }

    /**
     * Must run after the last writeObject: it closes the outputs, reopens the written file for
     * reading and returns its total byte count including the eight reserved bytes.
     */
    public long complete () throws IOException {
        closeOutput();
        file.dataStream = DataStream.open(file.outFile, file.config, false);
        file.dataStream.attach(bufferedOutput);
        if (file.tempIdFile != null) {
            file.randomFile = new RandomAccessFile(file.tempIdFile, "r");
        }
        return bufferedOutput.getCount();
    }

    /**
     * No-op here; subclasses that store references override it.
     */
    public void writeReference (int index, int referenceNumber, boolean deep) throws IOException {
    }

    public void finish () throws IOException {
    }

}
