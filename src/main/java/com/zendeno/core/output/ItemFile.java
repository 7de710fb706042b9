/*
 * Stores one fixed-size entry for each heap item of a record type, addressed by the item's global
 * index minus firstIndex. Each entry is an 8-byte dump offset followed by the header that
 * VisitContext writes, and the entries start 8 bytes into the file. open either creates a new file
 * through a DumpWriter, or reuses an existing data file in the directory together with its saved
 * change log. Readers then use readValue, viewAt or visitItem, which all share the one dataStream
 * and the one reusable VisitContext. getFile saves the change log, and dispose releases the
 * streams.
 */
package com.zendeno.core.output;

import com.zendeno.agent.util.TempDirectory;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.memory.ChangeTracker;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.FileSource;
import com.zendeno.core.util.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File with fixed-size entries for all heap items of one record type.
 */
public class ItemFile implements Resource, FileSource {

	/**
	 * Holds per-index overrides that readValue applies to the stored dump offsets. It is loaded in
	 * open and saved by getFile.
	 */
	final ChangeTracker changeLog = new ChangeTracker();
    protected final RecordType type;
    protected File directory;
    protected final int valueSize;
    protected final int recordSize;
    protected final HeapAnalysisBase config;
    protected int firstIndex;
    protected File outFile;
    protected com.zendeno.core.analysis.io.DataStream dataStream;
    protected File tempIdFile;
    protected RandomAccessFile randomFile;
    protected DumpWriter store;
    private final VisitContext view;
    /**
     * Set from the existing file in open or from store.complete() in finish. endOffsetOf uses it
     * to bound the last entry.
     */
    private long fileLength;
    private int slotCount;

    public ItemFile(RecordType type, File directory, int valueSize, HeapAnalysisBase config) {
        this.type = type;
        this.directory = directory;
        this.valueSize = valueSize;
        this.config = config;
        this.view = new VisitContext(type);
        this.view.file = this;
        // The extra 8 bytes hold the dump offset of the item, which sits before each header.
        this.recordSize = VisitContext.headerSize(config, type) + 8 /*dump offset*/;
    }

    /**
     * Returns the offset of the entry after the given index, or the file length
     * for the last entry.
     */
    protected long endOffsetOf(int index) {
        // Example: with firstIndex 0 and slotCount 3, index 2 is the last slot, so its entry ends
        // at fileLength.
        if (index - firstIndex + 1 >= slotCount)
            return fileLength;
        else
            return offsetOf(index + 1);
    }

    /**
     * Opens the file for the given range of item indices. If no directory is set or
     * the data file does not exist yet, a new file is created.
     */
    public void open(int firstIndex, int slotCount) throws IOException {
        this.slotCount = slotCount;
        this.firstIndex = firstIndex;
        // A temporary id file is created only when caching is on.
        if (config.isCacheable()) {
            tempIdFile = File.createTempFile("jpo", ".id" + type.ordinal(),
                    TempDirectory.get());
        }
        // Without a directory, the output goes to a new temporary file.
        if (directory == null) {
            outFile = File.createTempFile("jpo", ".out" + type.ordinal(), TempDirectory.get());
            create();
        } else {
            outFile = dataFile();
            // An existing data file is opened for reading instead of being rewritten, and its
            // change log is restored when one was saved.
            if (outFile.isFile()) {
                fileLength = outFile.length();
                dataStream = com.zendeno.core.analysis.io.DataStream.open(outFile, config, false);
                dataStream.setIdSize(valueSize);
                if (origFile().isFile()) {
                	DataInputStream din = new DataInputStream(new BufferedInputStream(new FileInputStream(origFile())));
                	changeLog.read(din);
                	din.close();
                }
            } else {
                create();
            }
        }
    }

	private File dataFile() {
		return new File(directory, "outgoing.dat" + type.ordinal());
	}
	private File origFile() {
		return new File(directory, "outgoing.orig" + type.ordinal());
	}

	protected void create() throws IOException {
        store = new DumpWriter(this);
    }

    public DumpWriter getStore() {
		return store;
	}

    @Override
    public File getFile() throws IOException {
    	// The log is written only when it has changes, so an unchanged log leaves any earlier log
    	// file as it was.
    	if (changeLog.hasChanges()) {
        	DataOutputStream dout = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(origFile())));
        	changeLog.write(dout);
        	dout.close();
    	}
        return outFile;
    }

    @Override
    public void dispose() {
        // Close failures are ignored so that the remaining resources are still released.
        if (store != null) {
            try {
                store.closeOutput();
            } catch (IOException e) {
            }
        }
        if (randomFile != null) {
            try {
                randomFile.close();
            } catch (IOException e) {
            }
        }
        // If the temporary id file can't be deleted now, it is removed when the JVM exits.
        if (tempIdFile != null && tempIdFile.isFile()) {
            if (!tempIdFile.delete())
                tempIdFile.deleteOnExit();
        }
        if (dataStream != null) {
            // A file in a kept directory is only closed, while a temporary one is disposed.
            if (directory != null)
                dataStream.close();
            else
                dataStream.dispose();
        }
    }

    public void visitItem(int itemAddr, ValueVisitor op) throws IOException {
        // The position is saved before the -1 check and restored in finally, so visiting leaves
        // the stream where it was even if the visitor throws.
        long retainPos = dataStream.getPosition();
        if (itemAddr == -1)
            return;
        try {
        	long offset = offsetOf(itemAddr);
        	VisitContext info = readEntry(itemAddr, offset);
            // visitEnd runs only when the visitor takes the record and accept passes.
            if (op.visitRecord(info) && accept(op, info, gapAt(itemAddr, offset)))
                op.visitEnd();
        } finally {
            dataStream.seek(retainPos);
        }
    }

    /**
     * These are default hooks for subclasses: no gap, always accept, and a slot size of 0.
     */
    protected int gapAt(int itemAddr, long offset) {
		return 0;
	}

	protected boolean accept(ValueVisitor op, VisitContext info, int gap) throws IOException {
    	return true;
	}

	public int slotSize(int itemAddr) {
        return 0;
    }

    /**
     * The returned object is the shared view, and the next read overwrites it. Use the
     * VisitContext copy constructor to keep its data.
     */
    public VisitContext viewAt(int itemAddr, boolean keepOffset) throws IOException {
        if (itemAddr == -1)
            return null;
        long retainPos = dataStream.getPosition();
        readEntry(itemAddr, offsetOf(itemAddr));
        // restores reader offset to position before reading item
        if (keepOffset)
            dataStream.seek(retainPos);
        return view;
    }

	private VisitContext readEntry(int itemAddr, long offset) throws IOException {
		// Skips the 8-byte dump offset to reach the header.
		dataStream.seek(offset + 8);
        try {
			view.readFrom(config, dataStream, itemAddr);
		} catch (Throwable e) {
			// Unchecked errors from the header read are wrapped, so callers only have to handle
			// IOException.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
        return view;
	}

    protected long offsetOf(int itemAddr) {
        final long adjustedAddr = itemAddr - firstIndex;
        // Example: with firstIndex 100 and recordSize 20, item 102 starts at 8 + 20 * 2 = 48. The
        // long stored there is the dump offset, and the header follows at offset + 8.
        return 8 + recordSize * adjustedAddr;
    }

    public long readValue(int itemAddr) {
		long offset = offsetOf(itemAddr);
		long address = dataStream.readLongAt(offset);
		// The change log can replace the stored dump offset for this index.
		return changeLog.apply(itemAddr, address);
    }

    public void finish() throws IOException {
        // Records the written length so that endOffsetOf can bound the last entry.
        fileLength = store.complete();
    }

    public long readRaw(int itemAddr) throws IOException {
        if (randomFile != null) {
            // Raw values are packed at valueSize bytes per item: a size of 4 reads an int, and any
            // other size reads a long. Returns 0 when no random-access file is open.
            randomFile.seek((long) (itemAddr - firstIndex) * valueSize);
            if (valueSize == 4)
                return randomFile.readInt();
            else
                return randomFile.readLong();
        }
        return 0;
    }
}
