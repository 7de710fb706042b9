/*
 * Reads a portable heap dump made by a J9 JVM into the shared snapshot model. readDump first has
 * flushStores check the header and leave the stream at the first dump record. It then counts
 * types, builds sets and adds synthetic GC roots: every class, plus every object not otherwise
 * reachable. iterate re-reads records from that saved start, while readAddress, openSetStorage and
 * skipHeaderPadding decode scaled address deltas, keep a ring of four recent ids and skip padding.
 * getFile and loadAnalysis store the class entries and header facts in phd.dat in one fixed order.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.CompressedFileSnapshot;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.DumpVisitor;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.format.binary.BinaryHeapRecord;
import com.zendeno.core.analysis.path.RootFinder;
import com.zendeno.core.analysis.phd.records.HeapEntry;
import com.zendeno.core.analysis.phd.records.ReferenceRecord;
import com.zendeno.core.cache.CacheFactory;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PhdSnapshot extends CompressedFileSnapshot {

    public static boolean enabled = true;

    private static final String PHD_FILE_NAME = "phd.dat";

    /**
     * Header version, either 4 or 5 once flushStores has run; kept in phd.dat.
     */
    private int fileVersion;
    /**
     * Set from header flag value 2; decides how many bytes skipHeaderPadding skips.
     */
    private boolean wideAddresses;
    private String vmVersion;
    private long dataStart;
    /**
     * Running address that readAddress adds deltas to; iterate resets it to 0 before each pass.
     */
    private transient long currentAddress;
    /**
     * Ring of the last four ids read by openSetStorage, with slot recentIndex written next; the
     * array is created in readDump.
     */
    private transient long[] recentAddresses;
    private transient int recentIndex;
    /**
     * Next candidate id for synthetic array classes, starting at 10 in readDump.
     */
    private transient long nextSyntheticId;
    /**
     * Fallback maps, created on first use when the inherited getter returns null.
     */
    private Map arrayCache;
    private Map stringCache;
    private HeapContext objectCache;

    public PhdSnapshot (AnalysisSession settings, boolean retrieveObjects, int offsetSize, File outputFolder, CacheFactory workspace, boolean keepObjects) throws IOException {
        super(outputFolder, settings, new IdentityAddressMapper(), 0, new PhdSnapshotFactory(), retrieveObjects, keepObjects, workspace);
        initialize(offsetSize, outputFolder);
    }

    /**
     * Returns the inherited map when it exists. Otherwise it returns a local HashMap, created once
     * and returned on every later call, so callers share one instance.
     */
    public Map getPropertyMap () {
        Map map = super.getPropertyMap();
        if (map == null) {
            if (arrayCache == null) {
                arrayCache = new HashMap();
            }
            map = arrayCache;
        }
        return map;
    }

    public Map getFields () {
        Map map = super.getFields();
        if (map == null) {
            if (stringCache == null) {
                stringCache = new HashMap();
            }
            map = stringCache;
        }
        return map;
    }

    /**
     * Same fallback pattern, with an AllocationTracker as the local class index that
     * getOrCreateClass, getFile and loadAnalysis use.
     */
    public HeapContext getClassIndex () {
        HeapContext map = super.getClassIndex();
        if (map == null) {
            if (objectCache == null) {
                objectCache = new AllocationTracker();
            }
            map = objectCache;
        }
        return map;
    }

    /**
     * Loads the object. When a handler accepts its type, it reports the object with -1 and then
     * replays its references through a ReferenceRecorder; the object is returned either way.
     */
    public HeapObject getItem (int objectIndex, ObjectHandler handler) throws IOException {
        HeapObject value = getObjectItem(objectIndex, false);
        if (handler != null && handler.accepts(value.getType())) {
            handler.visitObject(value, -1);
            readValues(objectIndex, new ReferenceRecorder(this, handler, value));
        }
        return value;
    }

    protected boolean supportsDeepSize () {
        return true;
    }

    protected void restoreSetState () throws IOException {
    }

    protected boolean readDump () throws IOException {
        // Header parsing must come first: it leaves heapIndex at the first dump record, which
        // becomes dataStart for every later iterate.
        flushStores();
        addressable = false;
        dataStart = heapIndex.getPosition();
        // The ring of recent ids and the synthetic class ids start fresh for this read.
        recentAddresses = new long[4];
        nextSyntheticId = 10;
        try {
            computeTypeStats();
        }
        catch (UnsupportedOperationException ex) {
            System.err.println(heapIndex.getPosition());
            throw ex; 
        }
        initSpecialClasses();
        buildSets(false, false);

        // make classes GC roots
        for (Object o : getClassObjects().values()) {
            ClassBase value = (ClassBase) o;
            addResult(new ReferenceRecord(ReferenceType.STICKY_CLASS, value.getId()));
        }
        // While this listener is attached, each scanned record that outgoingReferences reports as
        // unreferenced becomes an UNKNOWN root, with progress in the 0 to 30 range.
        objectIndex.addListener(new RootScanListener(this));
        // Indices left clear in the returned bitset are the objects the loop below turns into
        // roots.
        BitSet referenceMap = workspace.markReachable(null, ProgressPhase.CALCULATING_SYNTHETIC_ROOTS, 30L, 70L);
        int lastProgress = 0;
        int maxIndex = getObjectCount();
        // Any index not set in referenceMap becomes an UNKNOWN root and is marked so it is not
        // added twice. Progress maps to 70 to 100 percent.
        for (int i = 0; i < maxIndex; ++i) {
            if (!referenceMap.get(i)) {
                // make unreferenced objects GC roots
                addResult(new ReferenceRecord(ReferenceType.UNKNOWN, i));
                workspace.markFromObject(referenceMap, i);
            }
            if ((i % 1000) == 0) {
                // Progress is checked every 1000 indices, reported only when it grows, and mapped
                // into 70 to 100: with maxIndex 50000 and i 25000, progress is 50 and 85 is
                // reported. With maxIndex 0 the loop never runs, so no division happens.
                int progress = i * 100 / maxIndex;
                if (progress > lastProgress) {
                    reportProgressInt(ProgressPhase.CALCULATING_SYNTHETIC_ROOTS, 70 + progress * 30 / 100);
                    lastProgress = progress;
                }
            }
        }
        objectIndex.addListener(new EmptyScanListener(this));

        return true;
    }

    public void iterate (DetailLevel detailLevel, DumpVisitor visitor, ObjectHandler objectHandler) throws IOException {
        // Decoding state is reset and the stream moved back to dataStart, so every pass reads the
        // same records with deltas counted from address 0.
        currentAddress = 0;
        recentIndex = 0;
        heapIndex.seek(dataStart);
        long dumpEnd = heapIndex.length();
        long dumpStart = heapIndex.getPosition();
        while (dumpStart < dumpEnd) {
            visitor.onProgress(dumpStart);
            HeapObject value = fetchItem(detailLevel, objectHandler);
            // Null results are not passed to the visitor; the loop ends once the position reaches
            // the file length.
            if (value != null) {
                visitor.onObject(value);
            }
            dumpStart = heapIndex.getPosition();
        }
    }

    protected HeapRecord createRecordReader () {
        return new BinaryHeapRecord();
    }

    private void flushStores () throws IOException {
        if (heapIndex.getFile().length() < 31) {
            throw new IOException("file to short");
        }
        String header = heapIndex.readUTF();
        if (!header.equals("portable heap dump")) {
            throw new IOException("no valid PHD magic");
        }
        fileVersion = heapIndex.readInt();
        if (fileVersion != 4 && fileVersion != 5) {
            throw new IOException("unknown file version " + fileVersion);
        }
        int flags = heapIndex.readInt();
        // Flag value 1 selects version 8, which gives copyAnalysisBack a full 64-bit mask; without
        // it, addresses wrap at 32 bits.
        if ((flags & (1)) > 0) {
            setVersion(8);
        }
        else {
            setVersion(4);
        }
        if ((flags & (4)) == 0) {
            throw new IOException("not created by a J9 JVM");
        }
        // Flag value 2 sets wideAddresses, which skipHeaderPadding reads later.
        wideAddresses = (flags & (2)) > 0;
        if (heapIndex.readByte() != 1) {
            throw new IOException("wrong start of header tag");
        }
        // Reads header tags up to tag 2: tag 4 holds the VM version string, tags 1 and 3 carry 8
        // bytes that are skipped, and any other tag fails the read.
        while (true) {
            byte tag = heapIndex.readByte();
            if (tag == 4) {
                vmVersion = heapIndex.readUTF();
            }
            else if (tag == 1) {
                heapIndex.skipBytes(8);
            }
            else if (tag == 3) {
                heapIndex.skipBytes(8);
            }
            else if (tag != 2) {
                throw new IOException("unknown header tag " + tag);
            }
            if (tag == 2) {
                break;
            }
        }
        // The dump section must open with tag 2, after which the stream sits at the first record.
        if (heapIndex.readByte() != 2) {
            throw new IOException("wrong start of dump tag");
        }
    }

    public boolean isReady () {
        return false;
    }

    public File getFile () throws IOException {
        // Writes phd.dat as the class count, each class entry, fileVersion, wideAddresses,
        // vmVersion and dataStart. loadAnalysis reads them in exactly this order, so both must
        // change together. A null vmVersion is stored as an empty string and comes back as one.
        DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(getAnalysisFolder(), PHD_FILE_NAME))));
        HeapContext codeLocations = getClassIndex();
        Collection all = codeLocations.values();
        stream.writeInt(all.size());
        for (Object o : all) {
            CodeLocation location = (CodeLocation) o;
            HeapEntry phdLocation;
            if (location instanceof HeapEntry) {
                phdLocation = (HeapEntry) location;
            }
            else {
                // Class entries that are not already HeapEntry are wrapped, so every entry is
                // written in the same form.
                phdLocation = new HeapEntry(location);
            }
            phdLocation.write(stream);
        }
        stream.writeInt(fileVersion);
        stream.writeBoolean(wideAddresses);
        stream.writeUTF(vmVersion == null ? "" : vmVersion);
        stream.writeLong(dataStart);
        stream.close();
        return super.getFile();
    }

    protected void loadAnalysis () throws IOException {
        // Reads back what getFile wrote, putting each class entry into the class index under its
        // id before the inherited load runs.
        DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(getAnalysisFolder(), PHD_FILE_NAME))));
        HeapContext codeLocations = getClassIndex();
        int count = stream.readInt();
        for (int i = 0; i < count; ++i) {
            HeapEntry entry = new HeapEntry(stream, codeLocations);
            codeLocations.put(entry.getId(), entry);
        }
        fileVersion = stream.readInt();
        wideAddresses = stream.readBoolean();
        vmVersion = stream.readUTF();
        dataStart = stream.readLong();
        stream.close();
        super.loadAnalysis();
    }

    private long copyAnalysisBack () {
        // All ones for version 8, otherwise the low 32 bits; readAddress masks with it so address
        // arithmetic wraps at the dump's address width.
        return getVersion() == 8 ? 0xFFFFFFFFFFFFFFFFL : 0xFFFFFFFFL;
    }

    public long readAddress (int addressBytes, boolean setCurrent) throws IOException {
        // The delta counts 4-byte units: with currentAddress 0x1000 and a read value of 3, the
        // result is 0x100C. Under version 4, 0xFFFFFFFC plus a value of 2 wraps to 0x4. setCurrent
        // decides whether the next delta starts from this result.
        long offset = (createItemData(addressBytes) * 4L) & copyAnalysisBack();
        long result = (currentAddress + offset) & copyAnalysisBack();
        if (setCurrent) {
            currentAddress = result;
        }
        // With 4-byte ids the result is narrowed to int, so 0x80000000 comes back as -2147483648
        // after widening to long.
        return heapIndex.getIdSize() == 4 ? (int) result : result;
    }

    /**
     * addressBytes is a size code, not a byte count: 0 reads a byte, 1 a short, 2 an int, and any
     * other value a long.
     */
    public long createItemData (int addressBytes) {
        long value;
        if (addressBytes == 0) {
            value = heapIndex.readByte();
        }
        else if (addressBytes == 1) {
            value = heapIndex.readShort();
        }
        else if (addressBytes == 2) {
            value = heapIndex.readInt();
        }
        else {
            value = heapIndex.readLong();
        }
        return value;
    }

    /**
     * index must be 0 to 3; the slots hold ids in the order openSetStorage wrote them round the
     * ring.
     */
    public long getRecentAddress (int index) {
        return recentAddresses[index];
    }

    /**
     * Reads an id and stores it in the ring, overwriting the oldest slot: after five calls, slot 0
     * holds the fifth id and slots 1 to 3 hold the second to fourth.
     */
    public long openSetStorage () throws IOException {
        long open = heapIndex.readId();
        recentAddresses[recentIndex] = open;
        recentIndex = (recentIndex + 1) % 4;
        return open;
    }

    /**
     * Wide addresses always skip 2 bytes; otherwise 4 bytes are skipped only when bytePadding is
     * set.
     */
    public void skipHeaderPadding (boolean bytePadding) throws IOException {
        if (wideAddresses) {
            // skip two padding bytes
            heapIndex.skipBytes(2);
        }
        else {
            if (bytePadding) {
                // skip four padding bytes
                heapIndex.skipBytes(4);
            }
        }
    }

    /**
     * The name is normalized only when the address is new: java/lang/String; becomes
     * java.lang.String and is interned. A repeated address returns the stored entry and ignores
     * the name, size and flags passed.
     */
    public CodeLocation getOrCreateClass (long address, String name, int instanceSize, long flags) {
        HeapContext codeLocations = getClassIndex();
        CodeLocation location = (CodeLocation) codeLocations.get(address);
        if (location == null) {
            name = name.replace('/', '.');
            if (name.endsWith(";")) {
                name = name.substring(0, name.length() - 1);
            }
            name = getCacheFactory().intern(name);
            location = new HeapEntry(address, name, instanceSize, flags, codeLocations);
            codeLocations.put(address, location);
        }
        return location;
    }

    public CodeLocation getSpecialClass (RecordType kind) {
        // Returns null until specialClasses has been set.
        return specialClasses == null ? null : (CodeLocation) specialClasses.get(kind);
    }

    public long getOrCreateSyntheticClass (long id) throws IOException {
        HeapContext codeLocations = getClassIndex();
        CodeLocation location = (CodeLocation) codeLocations.get(id);
        if (location instanceof HeapEntry) {
            HeapEntry phdLocation = (HeapEntry) location;
            HeapEntry arrayClass = phdLocation.getParent();
            if (arrayClass == null) {
                while (codeLocations.containsKey(nextSyntheticId)) {
                    ++nextSyntheticId;
                }
                arrayClass = new HeapEntry(nextSyntheticId, "[" + (location.getName().startsWith("[") ? "" : "L") + location.getName(), 0, 0, codeLocations);
                codeLocations.put(nextSyntheticId, arrayClass);
                phdLocation.setParent(arrayClass);
            }
            return arrayClass.getId();
        }
        else {
            return 0;
        }
    }

    protected RootFinder createPathFinder () {
        // The snapshot serves as both the owner and the analysis base of the runner.
        return new PhdInspectionRunner(this, this);
    }

}
