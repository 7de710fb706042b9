/*
 * Loads a heap dump through AbstractHeapDump, using the DumpReaderSet readers for items and
 * GcRootItem for roots. When loading ends and getIdentifierSize() is at least 36, it reads an id
 * table from the heap index and rewrites the extra values on each pending root record. The
 * allocation-time value is treated as a native thread id and replaced by that thread's id. The
 * retained-size value is translated through the table. As each item loads, primitive field or
 * array data can be requested from the profiling session and merged into the item's values, but
 * only when caching is on and the session's JVMTI mode allows it.
 */
package com.zendeno.core.d.heapreader;

import com.zendeno.core.analysis.AddressMapper;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.dump2.AbstractHeapDump;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.eval.request.heap.PrimDataRequest;
import com.zendeno.core.eval.result.PrimDataResult;
import com.zendeno.core.session.ProfilingInterface;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.collection.primitive.HashIdMap;
import com.zendeno.core.util.collection.primitive.IdMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class HeapDumpLoader extends AbstractHeapDump {

    public HeapDumpLoader(File file, long offset, long bound, boolean readRef, AnalysisSession analyzer, AddressMapper addressMapper, int blockSize,
            boolean digest, int valueCount, File unusedInput, boolean enabled) throws IOException {
        super(file, offset, bound, readRef, analyzer, addressMapper, blockSize, new DumpReaderSet(), digest, valueCount, unusedInput, enabled);
    }

    @Override
    protected void onLoaded() throws IOException {
        if (getIdentifierSize() >= 36) {
            IdMap objectIds = new HashIdMap();
            // The table is a run of id pairs, each preceded by a true boolean, and a false boolean
            // ends it. The second id of each pair is converted with toInternalAddress before it is
            // stored.
            while (heapIndex.readBoolean()) {
                long internal = heapIndex.readId();
                long external = toInternalAddress(heapIndex.readId());
                objectIds.put(internal, external);
            }
            // Keys the threads by native id so that root records can be matched to them below.
            HeapContext dataTable = new AllocationTracker();
            for (ThreadInfo thread : (Collection<ThreadInfo>) progress.getThreads().values())
                dataTable.put(thread.getNativeId(), thread);

            for (Object o : getPendingResults()) {
                HeapRecord gr = (HeapRecord) o;
                // Zero means no thread value was read. A nonzero value with no matching thread
                // becomes 0.
                if (gr.getAllocationTime() != 0) {
                    ThreadInfo thread = (ThreadInfo) dataTable.get(gr.getAllocationTime());
                    gr.setAllocationTime(thread != null ? thread.getThreadId().longValue() : 0);
                }
                // Replaces the retained-size value with whatever the id table maps it to.
                gr.setRetainedSize(objectIds.get(gr.getRetainedSize()));
            }

        }
    }

    @Override
    protected HeapRecord createRecordReader() {
        return new GcRootItem();
    }

    @Override
    protected void onItemLoaded(HeapObject item) {
        // Object arrays never get primitive data here, and neither does an item when
        // canLoadPrimData is false.
        if (item != null && canLoadPrimData() && item.getType() != RecordType.OBJECT_ARRAY) {
            PrimDataResult res;
            try {
                // The item's offset is narrowed to int to look up the item's address in the dump.
                res = (PrimDataResult) progress.evaluate(RequestType.HEAP_DUMP_DATA_HEAPITEM_PRIM_DATA, new PrimDataRequest(item, this.getAddress((int) item.getOffset())));
            } catch (IOException e) {
                // A failed request leaves the item's values unchanged and does not mark them as
                // loaded.
                e.printStackTrace();
                return;
            }

            try {
                if (res != null && res.getValues() != null) {
                    item.setPrimDataLoaded(true);
                    if (item.getType() != RecordType.CONCRETE_CLASS && item.getType() != RecordType.INSTANCE_OF_CLASS) {
                        // primitive array
                        item.getValues().clear();
                        // For arrays, the whole value list is replaced by the result.
                        item.getValues().addAll(res.getValues());
                    } else {
                        ArrayList fis;
                        if (item.getType() == RecordType.CONCRETE_CLASS) {
                            fis = item.getSource().getStaticFields();
                        } else {
                            fis = item.getSource().getInstanceFields();
                        }
                        // The result holds only the non-object field values, in field order, so
                        // counter walks it separately from i. Example: fields [int a, Object b,
                        // long c] with result [va, vc] set values 0 and 2 to va and vc, and value
                        // 1 is left untouched.
                        int counter = 0;
                        for (int i = 0; i < fis.size(); i++) {
                            FieldInfo fi = (FieldInfo) fis.get(i);
                            if (!fi.isObjectType()) {
                                item.getValues().set(i, res.getValues().get(counter++));
                            }
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // A result or value list shorter than expected is only printed, and any values
                // already copied stay in place.
                e.printStackTrace();
            }
        }
    }

    private boolean canLoadPrimData() {
        // Primitive data is loaded only with the cache enabled, and not when the version is
        // JVMTI11 and restricted mode is on.
        return isCacheable() && (progress.getJvmtiVersion() != ProfilingInterface.JVMTI11 || !progress.isRestrictedMode());
    }

    @Override
    public boolean isCacheable() {
    	return progress.isCacheEnabled();
    }

    @Override
    public boolean usesCache() {
    	// Always reports cache use, whatever isCacheable returns.
    	return true;
    }
}
