/*
 * Opens a heap dump through HeapDumpLoader and reads its index stream, heapIndex. readDump parses
 * the header flags in a fixed order, then builds type statistics and sets. iterate skips that same
 * header and walks the records, handing each one to the visitor either as a reference record or as
 * an object. The byte layout read in readDump and the header length skipped in iterate must match.
 */
package com.zendeno.core.dump2;

import com.zendeno.core.session.progress.DetachedProgressMonitor;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.cache.CacheFactory;
import com.zendeno.core.analysis.AddressMapper;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.DumpVisitor;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.analysis.RecordReader;
import com.zendeno.core.d.heapreader.HeapDumpLoader;
import com.zendeno.core.heap.ReferenceType;

import java.io.File;
import java.io.IOException;

public abstract class AbstractHeapDump extends HeapAnalysisBase {

    /**
     * Opens the whole file from offset 0 with the session's id size, no mapper, zero flags and no
     * destination file.
     */
    public static HeapAnalysisBase open(final File tempFile, final AnalysisSession progress, boolean b) throws IOException {
        return open(tempFile, 0L, tempFile.length(), true, progress, null, progress.getIdSize(), b, 0, null, true);
    }

    /**
     * A null file yields null, and a missing mapper becomes an IdentityMapping, so addresses serve
     * as indexes.
     */
    public static HeapAnalysisBase open(File tempFile, long fileOffset, long heapSize, boolean terminate, AnalysisSession progress, AddressMapper mapper, int idSize, boolean b, int flags, File destFile, boolean aBoolean) throws IOException {
        if (tempFile == null) {
            return null;
        }
        if (mapper == null) {
            mapper = new IdentityMapping();
        }
        return new HeapDumpLoader(tempFile, fileOffset, heapSize, terminate, progress, mapper, idSize, b, flags, destFile, aBoolean);
    }

    private final boolean compressed;

    /**
     * initialize runs last, after the base class is built and the compressed flag is set.
     */
    protected AbstractHeapDump(File tempFile, long fileOffset, long heapSize, boolean aBoolean, AnalysisSession progress, AddressMapper mapper, int idSize, RecordReader reader, boolean aBoolean2, int flags, File destFile, boolean isLogging) throws IOException {
        super(tempFile, fileOffset, heapSize, progress, mapper, idSize, reader, aBoolean2, isLogging, new CacheFactory());
        this.compressed = aBoolean;
        this.initialize(flags, destFile);
    }

    @Override
    protected boolean isVersionSupported(int version) {
        return false;
    }

    /**
     * Returns false for an empty index. Flags whose value is already known (hasPaths, hasDeepSize)
     * still take one byte each; that byte is skipped so later fields stay aligned.
     */
    @Override
    protected boolean readDump() throws IOException {
        this.initSpecialClasses();
        this.heapIndex.seek(0L);
        if (this.heapIndex.length() > 0L) {
            this.setVersion(this.heapIndex.readInt());
            this.hasIndex = this.heapIndex.readBoolean();
            // Identifier sizes of 41 and up add an incoming-references flag byte.
            if (this.getIdentifierSize() >= 41) {
                this.hasIncomingRefs = this.heapIndex.readBoolean();
            }
            this.addressable = this.heapIndex.readBoolean();
            if (this.hasPaths) {
                this.heapIndex.skipBytes(1);
            } else {
                this.dominatorsEnabled = this.heapIndex.readBoolean();
            }
            if (this.hasDeepSize) {
                this.heapIndex.skipBytes(1);
            } else {
                this.retainedSizesEnabled = this.heapIndex.readBoolean();
            }
            this.hasFilter = this.heapIndex.readBoolean();
            this.filterClassId = this.getIdForAddress(this.heapIndex.readId());
            this.computeTypeStats();
            this.buildSets(!this.dominatorsEnabled, true);
            return true;
        }
        return false;
    }

    /**
     * The skipped header is one id plus 9 bytes (a 4-byte version and five flag bytes), or 10
     * bytes when the extra flag is present. Each record is led by a true flag byte, and a false
     * byte ends the loop.
     */
    @Override
    public void iterate(DetailLevel detailLevel, DumpVisitor visitor, ObjectHandler objectHandler) throws IOException {
        this.heapIndex.seek(this.heapIndex.getIdSize() + ((this.getIdentifierSize() >= 41) ? 10 : 9));
        while (this.heapIndex.readBoolean()) {
            final int kindCode = this.heapIndex.readUnsignedByte();
            // Steps back over the kind byte so the record reader sees the record from its start.
            final long offset = this.heapIndex.getPosition() - 1L;
            this.heapIndex.seek(offset);
            if (kindCode >= ReferenceType.INSTANCES.getCode()) {
                final HeapRecord reader = this.createRecordReader();
                reader.visit(this);
                visitor.onReference(reader);
            } else {
                visitor.onProgress(offset);
                visitor.onObject(this.fetchItem(detailLevel, objectHandler));
            }
        }
    }

    /**
     * When compressed, only the index is closed, except after a failure under a
     * DetachedProgressMonitor. That case and uncompressed dumps use the base class's closeCache.
     */
    @Override
    protected void closeCache() {
        if (this.compressed && (!this.failed || !(this.getProgress() instanceof DetachedProgressMonitor))) {
            if (this.heapIndex != null) {
                this.heapIndex.close();
            }
        } else {
            super.closeCache();
        }
    }

}
