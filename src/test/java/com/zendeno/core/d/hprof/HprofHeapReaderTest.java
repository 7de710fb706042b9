/*
 * Writes small HPROF dumps with HprofTestWriter, one with 4-byte ids in a single HEAP DUMP record
 * and one with 8-byte ids in three segments, and opens each in a SnapshotSession. The dump holds
 * three Node instances, one of them referenced by nothing, a Thread, an object array and one array
 * of each primitive type, followed by one root sub-record of each kind naming some of them.
 * checkContent reads the class histogram, a Node's field and element 1 of every primitive array.
 * The segmented dump is also opened with options that drop objects no root reaches, to check what
 * survives and that root kinds appear as referrers.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.data.request.HeapItemsRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.snapshot.SnapshotSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reads HPROF files written record by record: both id sizes, one heap dump record or several
 * segments, every root sub-record and every array type.
 */
public class HprofHeapReaderTest {
    /**
     * Class ids. The primitive array classes take FIRST_ARRAY_CLASS plus the position of their
     * type letter in ARRAY_TYPES.
     */
    private static final long OBJECT = 0x100, CLASS = 0x110, NODE = 0x120, THREAD = 0x130, OBJECT_ARRAY = 0x140, FIRST_ARRAY_CLASS = 0x150;
    /**
     * Object ids, all small enough for 4-byte ids; each primitive array likewise takes
     * FIRST_PRIMITIVE plus its type position.
     */
    private static final long NODE1 = 0x1000, NODE2 = 0x1010, ORPHAN = 0x1020, ARRAY = 0x1100, THREAD1 = 0x1200, FIRST_PRIMITIVE = 0x1300;
    /**
     * JVM descriptor letters of the primitive types, in the order of the HPROF basic type codes 4
     * to 11, so position i has code 4 + i.
     */
    private static final String ARRAY_TYPES = "ZCFDBSIJ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsFourByteIdsFromOneHeapDumpRecord() throws Exception {
        checkContent(writeDump(4, false));
    }

    @Test
    public void readsEightByteIdsFromHeapDumpSegments() throws Exception {
        checkContent(writeDump(8, true));
    }

    /**
     * With unreferenced objects removed, what no root reaches is gone, and a root object shows the
     * GC root among its referrers.
     */
    @Test
    public void rootsKeepTheirObjectsAndAreReferrers() throws Exception {
        SnapshotSession session = SnapshotSession.openWithOptions(writeDump(8, true), 0x60, false, EngineType.NONE, null, null, null);
        try {
            Map counts = countByClass(session);
            // NODE1 stays, held by the Java frame root, by ARRAY and by Node's static head, and
            // NODE2 by a JNI local root and NODE1's next. ORPHAN points at NODE2, but nothing
            // points at ORPHAN, so it goes.
            assertEquals(Long.valueOf(2), counts.get(Long.valueOf(NODE)));
            // only the four primitive arrays that are roots remain
            int arrays = 0;
            // countByClass keys primitive arrays by RecordType, so counting such keys counts the
            // surviving arrays: the first four, named by the native stack, thread block, monitor
            // used and unknown roots.
            for (Iterator i = counts.keySet().iterator(); i.hasNext();) {
                Object key = i.next();
                if (key instanceof RecordType) {
                    arrays++;
                }
            }
            assertEquals(4, arrays);

            HeapObject node1 = findObject(session, NODE1);
            ReferencesResponse incoming = (ReferencesResponse) session.execute(RequestType.HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES, new ReferencesRequest(node1.getId(), false, null, 0, 100));
            Set types = new HashSet();
            for (Iterator i = incoming.getReferences().iterator(); i.hasNext();) {
                types.add(((Reference) i.next()).getType());
            }
            // The Java frame root sub-record gives JAVA_FRAME, and element 0 of ARRAY gives
            // CLASS_ARRAY_CONTENT.
            assertTrue(types.toString(), types.contains(ReferenceType.JAVA_FRAME));
            assertTrue(types.toString(), types.contains(ReferenceType.CLASS_ARRAY_CONTENT));
        } finally {
            session.close();
        }
    }

    private void checkContent(File dump) throws Exception {
        // Option 0 keeps every object, ORPHAN included, so Node counts 3.
        SnapshotSession session = SnapshotSession.openWithOptions(dump, 0, false, EngineType.NONE, null, null, null);
        try {
            Map counts = countByClass(session);
            assertEquals(Long.valueOf(3), counts.get(Long.valueOf(NODE)));
            assertEquals(Long.valueOf(1), counts.get(Long.valueOf(THREAD)));
            assertEquals(Long.valueOf(1), counts.get(Long.valueOf(OBJECT_ARRAY)));
            for (int i = 0; i < ARRAY_TYPES.length(); i++) {
                // fromCode(4 + i) gives the record type for the basic type the array at position i
                // was written with.
                RecordType type = RecordType.fromCode(4 + i);
                assertEquals(type.toString(), Long.valueOf(1), counts.get(type));
                HeapObject array = findObject(session, FIRST_PRIMITIVE + i);
                assertEquals(type, array.getType());
                assertEquals(3, array.getValues().size());
                // Each array was written as {0, value, 0}, and element 1 stands for 42 in every
                // type. Booleans were written as 1 and read as true, chars come back as code 42,
                // and floats and doubles were written from their bit patterns.
                assertEquals(type.toString(), 42L, ((Number) toNumber(array.getValues().get(1))).longValue());
            }
            HeapObject node1 = findObject(session, NODE1);
            assertEquals(RecordType.INSTANCE_OF_CLASS, node1.getType());
            // Index 1 is the value field, after next, and NODE1 was written with 7.
            assertEquals(Integer.valueOf(7), node1.getValues().get(1));
        } finally {
            session.close();
        }
    }

    /**
     * Turns a char or boolean element into a number for the 42 check; true maps to 42 because a
     * boolean array element can only be written as 1.
     */
    private static Object toNumber(Object value) {
        if (value instanceof Character) {
            return Integer.valueOf(((Character) value).charValue());
        }
        if (value instanceof Boolean) {
            return Integer.valueOf(((Boolean) value).booleanValue() ? 42 : 0);
        }
        return value;
    }

    /**
     * Instance counts of the class histogram, by class id for classes and by record type for
     * primitive arrays.
     */
    private static Map countByClass(SnapshotSession session) {
        ClassesResponse classes = (ClassesResponse) session.execute(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(0, false));
        Map counts = new HashMap();
        for (Iterator i = classes.getClassStats().iterator(); i.hasNext();) {
            HeapClassStats stats = (HeapClassStats) i.next();
            Object key = stats.getType().isPrimitiveArray() ? (Object) stats.getType() : Long.valueOf(stats.getClassId());
            counts.put(key, Long.valueOf(stats.getInstanceCount()));
        }
        return counts;
    }

    private static HeapObject findObject(SnapshotSession session, long address) {
        // Asks for up to 1000 objects unsorted, far more than these dumps hold, and scans them by
        // address; a miss fails with the number of objects seen.
        HeapItemsResponse items = (HeapItemsResponse) session.execute(RequestType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA, new HeapItemsRequest(0, 1000, new ObjectFilter(SortOrder.UNSORTED, true), false));
        for (Iterator i = items.getObjects().iterator(); i.hasNext();) {
            HeapObject item = (HeapObject) i.next();
            if (item.getAddress() == address) {
                return item;
            }
        }
        throw new AssertionError("no object " + Long.toHexString(address) + " in " + items.getObjects().size());
    }

    private File writeDump(int idSize, boolean segments) throws Exception {
        File file = folder.newFile("dump" + idSize + segments + ".hprof");
        HprofTestWriter out = new HprofTestWriter(file, idSize);
        String[] names = {"java/lang/Object", "java/lang/Class", "test/Node", "java/lang/Thread", "[Ljava/lang/Object;", "next", "value", "count", "head", "name", "run", "()V"};
        // String ids 1 to 12 in this order. The class dumps use 6 to 10 as field names (next,
        // value, count, head, name), and the stack frame uses 11 and 12 for run and ()V.
        for (int i = 0; i < names.length; i++) {
            out.string(i + 1, names[i]);
        }
        // The array class names [Z to [J get string ids 20 to 27.
        for (int i = 0; i < ARRAY_TYPES.length(); i++) {
            out.string(20 + i, "[" + ARRAY_TYPES.charAt(i));
        }
        long[] classIds = {OBJECT, CLASS, NODE, THREAD, OBJECT_ARRAY};
        for (int i = 0; i < classIds.length; i++) {
            // LOAD CLASS serials 1 to 5 go with Object, Class, Node, Thread and Object[]; serial
            // 4, the Thread class, is the one the stack frame names.
            out.loadClass(i + 1, classIds[i], i + 1);
        }
        for (int i = 0; i < ARRAY_TYPES.length(); i++) {
            out.loadClass(10 + i, FIRST_ARRAY_CLASS + i, 20 + i);
        }
        out.id(0x500).id(11).id(12).id(0).u4(4).u4(1);
        out.end(0x04);
        // A STACK TRACE record with serial 1 for thread serial 1 and the single frame 0x500; the
        // thread object root refers to this trace serial.
        out.u4(1).u4(1).u4(1).id(0x500);
        out.end(0x05);

        long[][] none = new long[0][];
        out.classDump(OBJECT, 0, 0, 0, none, none);
        out.classDump(CLASS, OBJECT, 0, 0, none, none);
        // Node has the statics count (int 2) and head (object NODE1), and the fields next (object)
        // and value (int), hence an instance size of one id plus 4 bytes.
        out.classDump(NODE, OBJECT, 0, idSize + 4, new long[][] {{8, 10, 2}, {9, 2, NODE1}}, new long[][] {{6, 2}, {7, 10}});
        // Thread has one object field, name.
        out.classDump(THREAD, OBJECT, 0, idSize, none, new long[][] {{10, 2}});
        out.classDump(OBJECT_ARRAY, OBJECT, 0, 0, none, none);
        for (int i = 0; i < ARRAY_TYPES.length(); i++) {
            out.classDump(FIRST_ARRAY_CLASS + i, OBJECT, 0, 0, none, none);
        }
        // Segmented dumps close a segment here. Otherwise the sub-records keep accumulating into
        // the single HEAP DUMP record written at the end.
        if (segments) {
            out.end(0x1C);
        }

        // Types for next (object, code 2) and value (int, code 10), in the order of Node's fields.
        int[] nodeTypes = {2, 10};
        out.instance(NODE1, NODE, nodeTypes, new long[] {NODE2, 7});
        out.instance(NODE2, NODE, nodeTypes, new long[] {0, 8});
        // ORPHAN references NODE2, but no root and no object references ORPHAN.
        out.instance(ORPHAN, NODE, nodeTypes, new long[] {NODE2, 9});
        out.instance(THREAD1, THREAD, new int[] {2}, new long[] {0});
        // Element 2 is null.
        out.objectArray(ARRAY, OBJECT_ARRAY, new long[] {NODE1, NODE2, 0});
        long[] bits = {Float.floatToIntBits(42f), Double.doubleToLongBits(42d)};
        for (int i = 0; i < ARRAY_TYPES.length(); i++) {
            int type = 4 + i;
            // Boolean arrays hold 1, float and double arrays the bit patterns of 42, and all
            // others 42.
            long value = type == 6 ? bits[0] : type == 7 ? bits[1] : type == 4 ? 1 : 42;
            out.primitiveArray(FIRST_PRIMITIVE + i, type, new long[] {0, value, 0});
        }
        if (segments) {
            out.end(0x1C);
        }

        // Root sub-records come after the objects they name. A JNI global root holds ARRAY with
        // global ref id 0x9000, a JNI local root NODE2 with frame -1, and a Java frame root NODE1.
        // Native stack, thread block and monitor used roots take the first three primitive arrays,
        // a sticky class root takes Node, a thread object root takes THREAD1, and an unknown root
        // takes the fourth primitive array.
        out.u1(0x01).id(ARRAY).id(0x9000);
        out.u1(0x02).id(NODE2).u4(1).u4(-1);
        out.u1(0x03).id(NODE1).u4(1).u4(0);
        out.u1(0x04).id(FIRST_PRIMITIVE).u4(1);
        out.u1(0x05).id(NODE);
        out.u1(0x06).id(FIRST_PRIMITIVE + 1).u4(1);
        out.u1(0x07).id(FIRST_PRIMITIVE + 2);
        out.u1(0x08).id(THREAD1).u4(1).u4(1);
        out.u1(0xFF).id(FIRST_PRIMITIVE + 3);
        // The roots close either the third segment or the single HEAP DUMP record.
        out.end(segments ? 0x1C : 0x0C);
        out.close();
        return file;
    }
}
