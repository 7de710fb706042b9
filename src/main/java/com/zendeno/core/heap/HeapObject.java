package com.zendeno.core.heap;

import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One object of a heap dump: an instance, an array or a class object. The object index is its id
 * within the analysis; the address is its id in the dump. The values are the field values of an
 * instance, the elements of an array or the static values of a class, where references are held
 * as Long object indexes.
 */
public abstract class HeapObject extends HeapItem implements SnapshotInfo, Cloneable {
    protected HeapContext context;
    protected DataStream store;
    protected long address;
    protected long objectId;
    protected long bodySize;
    protected int serial;
    protected int count;
    protected ArrayList values = new ArrayList();
    protected boolean addressable = true;
    protected boolean loaded;
    private long retainedSize;

    protected HeapObject(HeapContext context) {
        this.context = context;
    }

    /**
     * Reads the record at the current position of the analysis' dump stream. A handler is told
     * about the object and each of its references; without one the body is skipped.
     */
    public abstract void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean instancePass, RecordKind recordKind) throws IOException;

    /**
     * Names the object through the given classes, which also become the classes the object looks
     * its class up in. Readers call this before each record, since they reuse one object.
     */
    public String computeName(HeapContext ctx) {
        // The context is replaced before naming, so later getSource calls use the same classes.
        this.context = ctx;
        return super.computeName(ctx);
    }

    public int getId() {
        // The object index is truncated to int, so indexes above Integer.MAX_VALUE wrap.
        return (int) objectId;
    }

    public void setId(int id) {
        this.objectId = id;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getAddress() {
        return address;
    }

    /**
     * The class of an instance or array, or the class a class object stands for; null for
     * primitive arrays.
     */
    public CodeLocation getSource() {
        // A class id of 0 means there is no class, as for primitive arrays.
        if (context == null || classId == 0) {
            return null;
        }
        return (CodeLocation) context.get(classId);
    }

    public int getCount() {
        return serial;
    }

    /**
     * Shallow size in bytes.
     */
    public long getSize() {
        return bodySize;
    }

    /**
     * The object index, as for the entries of an item file.
     */
    public long getOffset() {
        return objectId;
    }

    public int getFlags() {
        return (int) classId;
    }

    public ArrayList getValues() {
        return values;
    }

    public boolean isString() {
        CodeLocation cls = getSource();
        // Only plain instances count, so a String array is not a string.
        return getType() == RecordType.INSTANCE_OF_CLASS && cls != null && "java.lang.String".equals(cls.getName());
    }

    public long getRetainedSize() {
        return retainedSize;
    }

    public void setRetainedSize(long retainedSize) {
        this.retainedSize = retainedSize;
    }

    /**
     * The number of references to the object, as far as the analysis counted them.
     */
    public int getReferrerCount() {
        return 0;
    }

    /**
     * The name of the type of the object, e.g. "java.lang.String" or "int[ ]".
     */
    public String getTypeName() {
        return resolveName(context);
    }

    /**
     * Whether the object can refer to other objects, as instances, object arrays and classes can.
     */
    public boolean hasReferences() {
        // Instances, object arrays and class objects can refer to other objects, while primitive
        // arrays cannot.
        return !getType().isPrimitiveArray();
    }

    /**
     * Whether the class of the object is one of the given classes.
     */
    public boolean isInContext(HeapContext classes) {
        return classes != null && classes.get(classId) != null;
    }

    /**
     * The stream the body of this object is read from when it is needed later.
     */
    public void setReader(DataStream store) {
        this.store = store;
    }

    /**
     * Marks the primitive values as read, so they are not read from the stream again.
     */
    public void setPrimDataLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setAddressable(boolean addressable) {
        this.addressable = addressable;
    }

    /**
     * A copy with its own value list, so that a reader reusing this object does not change it.
     */
    public Object clone() {
        try {
            HeapObject copy = (HeapObject) super.clone();
            // Only the list is new. Its elements, the context and the stream are shared with the
            // original.
            copy.values = new ArrayList(values);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
