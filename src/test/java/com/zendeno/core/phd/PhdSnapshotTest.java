package com.zendeno.core.phd;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.data.request.HeapItemsRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.snapshot.SnapshotSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opens a portable heap dump written in the layout that the PHD reader parses: header, classes,
 * instances with references, object and primitive arrays.
 */
public class PhdSnapshotTest {
    /**
     * All addresses are multiples of four, because the dump stores address deltas in four-byte
     * units.
     */
    private static final long OBJECT = 0x1000, CLASS = 0x1040, NODE = 0x1100;
    private static final long NODE1 = 0x2000, NODE2 = 0x2010, ORPHAN = 0x2020, ARRAY = 0x3000, INTS = 0x3100, BYTES = 0x3140;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DataOutputStream out;
    /**
     * Last object address written; address and reference deltas are taken from it. Starts at 0.
     */
    private long current;

    @Test
    public void analysesClassesObjectsAndReferences() throws Exception {
        File file = writeDump(true);
        SnapshotSession session = SnapshotSession.openWithOptions(file, 4 | 0x20 | 0x40, true, EngineType.NONE, null, null, null);
        try {
            ClassesResponse classes = (ClassesResponse) session.execute(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(0, false));
            Map counts = new HashMap();
            for (Iterator i = classes.getClassStats().iterator(); i.hasNext();) {
                HeapClassStats stats = (HeapClassStats) i.next();
                CodeLocation cls = (CodeLocation) session.getHeapClasses().get(stats.getClassId());
                // Primitive arrays are keyed by record type, since they have no class of their
                // own.
                counts.put(stats.getType().isPrimitiveArray() ? stats.getType().toString() : cls.getClassName(), Long.valueOf(stats.getInstanceCount()));
            }
            // the orphan has no referrer, so it becomes a root of its own and stays
            assertEquals(counts.toString(), Long.valueOf(3), counts.get("test.Node"));
            assertEquals(counts.toString(), Long.valueOf(1), counts.get("test.Node[ ]"));
            assertEquals(counts.toString(), Long.valueOf(1), counts.get(RecordType.INT_ARRAY.toString()));
            assertEquals(counts.toString(), Long.valueOf(1), counts.get(RecordType.BYTE_ARRAY.toString()));

            HeapItemsResponse items = (HeapItemsResponse) session.execute(RequestType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA, new HeapItemsRequest(0, 100, new ObjectFilter(SortOrder.UNSORTED, true), false));
            // a portable heap dump keeps no addresses for the heap walker: node2 is the node without
            // references of its own
            int node2 = -1;
            for (Iterator i = items.getObjects().iterator(); i.hasNext();) {
                HeapObject item = (HeapObject) i.next();
                if (item.getSource() != null && item.getSource().getId() == NODE && !((RecordBase) item).hasElements()) {
                    node2 = item.getId();
                }
            }
            // The query takes the item id, not the dump address.
            ReferencesResponse incoming = (ReferencesResponse) session.execute(RequestType.HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES, new ReferencesRequest(node2, false, null, 0, 100));
            // node1, the orphan and the array
            assertEquals(incoming.getReferences().toString(), 3, incoming.getReferences().size());
        } finally {
            session.close();
        }
        // The analysis file is expected next to the dump once the session is closed.
        assertTrue(new File(file.getPath() + ".analysis", "phd.dat").isFile());
    }

    /**
     * The header may leave out the VM version; the analysis is stored all the same.
     */
    @Test
    public void analysisOfADumpWithoutVmVersionIsStored() throws Exception {
        File file = writeDump(false);
        SnapshotSession.openWithOptions(file, 4 | 0x20 | 0x40, true, EngineType.NONE, null, null, null).close();
        assertTrue(new File(file.getPath() + ".analysis", "phd.dat").isFile());
    }

    private File writeDump(boolean withVmVersion) throws IOException {
        File file = folder.newFile("dump.phd");
        out = new DataOutputStream(new FileOutputStream(file));
        // writeUTF puts a two-byte length before the modified UTF-8 bytes.
        out.writeUTF("portable heap dump");
        out.writeInt(5);
        // 4 byte ids, no wide addresses, written by J9
        out.writeInt(4);
        out.writeByte(1);
        if (withVmVersion) {
            // Tagged VM version string. The second test leaves both the tag and the string out.
            out.writeByte(4);
            out.writeUTF("J9 test");
        }
        out.writeByte(2);
        out.writeByte(2);

        // Classes come first so that instances can name them. Names use slashes; the reader
        // reports them dotted, as in test.Node.
        classRecord(OBJECT, 0, "java/lang/Object", 16);
        classRecord(CLASS, OBJECT, "java/lang/Class", 16);
        classRecord(NODE, OBJECT, "test/Node", 24);
        // NODE2 is referenced by NODE1, ORPHAN and the array, which gives the three incoming
        // references checked above.
        instance(NODE1, NODE, new long[] {NODE2});
        instance(NODE2, NODE, new long[0]);
        instance(ORPHAN, NODE, new long[] {NODE2});

        // object array with the element count after the elements
        out.writeByte(8);
        out.writeByte(0xA0);
        address(ARRAY);
        // The element class is written as an absolute id, like other class ids, not as a delta.
        out.writeInt((int) NODE);
        // Reference count before the elements.
        out.writeInt(2);
        reference(NODE1);
        reference(NODE2);
        out.writeInt(2);

        // int array: type 6 in the top bits, full id for address and length
        out.writeByte(7);
        out.writeByte(0xD0);
        address(INTS);
        out.writeInt(10);

        // byte array in the short form: type 4, two byte address delta and length
        out.writeByte(0x20 | (4 << 2) | 1);
        // (0x3140 - 0x3100) / 4 = 16, which fits the short delta.
        out.writeShort((int) ((BYTES - current) / 4));
        // address() is bypassed here, so current is moved by hand.
        current = BYTES;
        // The element count is also a short.
        out.writeShort(16);

        out.writeByte(3);
        out.close();
        return file;
    }

    /**
     * Class record: address delta, instance size, absolute superclass id, name, then a zero int.
     */
    private void classRecord(long address, long superclass, String name, int size) throws IOException {
        out.writeByte(6);
        out.writeByte(0xA0);
        address(address);
        out.writeInt(size);
        out.writeInt((int) superclass);
        out.writeUTF(name);
        out.writeInt(0);
    }

    private void instance(long address, long classAddress, long[] references) throws IOException {
        out.writeByte(4);
        out.writeByte(0xA0);
        address(address);
        out.writeInt((int) classAddress);
        out.writeInt(references.length);
        for (int i = 0; i < references.length; i++) {
            reference(references[i]);
        }
    }

    /**
     * Addresses are written as deltas to the previous one, in units of four bytes.
     */
    private void address(long address) throws IOException {
        // The cast truncates to int. The first write, OBJECT from 0, gives 0x400.
        out.writeInt((int) ((address - current) / 4));
        current = address;
    }

    private void reference(long target) throws IOException {
        // Relative to the owning record's address, and current is left unchanged. ORPHAN to NODE2
        // gives (0x2010 - 0x2020) / 4 = -4.
        out.writeInt((int) ((target - current) / 4));
    }
}
