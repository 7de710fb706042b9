/*
 * Stores, restores and walks the class object of one heap class. The stream constructor reads the
 * fields in exactly the order write emits them: address, object index, class id, body size, class
 * loader index, the counted constants, the counted interfaces, then the counted static values,
 * each behind a presence flag. Each static value is decoded and encoded by the FieldInfo at the
 * same position among the static fields of the class that getSource resolves. collectReferrers and
 * readInstanceData both walk the object static values, constants, interfaces and class loader in
 * that order.
 */
package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The object of a class on the heap. Its class id is the id of the class it stands for, so
 * getSource gives that class. The values are the static field values in the order of the static
 * fields of that class; constants, interfaces and the class loader are held as object indexes.
 */
public class ClassBase extends RecordBase {
    /**
     * Holds the class loader as an object index; it is created with the object, so getClassLoader
     * never returns null.
     */
    protected LoaderRef header = new LoaderRef();
    protected ArrayList instanceFields = new ArrayList();
    protected ArrayList staticFields = new ArrayList();
    protected ArrayList constants = new ArrayList();
    protected ArrayList interfaces = new ArrayList();
    /**
     * Used by collectReferrers to find the class object of the superclass and to resolve targets;
     * it must be set here or through setSource before that call.
     */
    private HeapAnalysisBase source;

    public ClassBase(HeapContext context) {
        super(context, RecordType.CONCRETE_CLASS);
    }

    /**
     * Reads a class object as write stores it.
     */
    public ClassBase(HeapContext context, HeapAnalysisBase source, ArrayVisitContext in, int idSize) throws IOException {
        // Delegating first gives the record type CONCRETE_CLASS and the empty lists that the loops
        // below fill.
        this(context);
        this.source = source;
        address = in.readLong();
        objectId = in.readLong();
        classId = in.readLong();
        bodySize = in.readLong();
        // Any change to the order of these reads needs the same change in write, or every later
        // field is read from the wrong bytes.
        header.setObjectId(readIndex(in));
        int constantCount = in.readInt();
        for (int i = 0; i < constantCount; i++) {
            constants.add(new ConstantRef(readIndex(in)));
        }
        int interfaceCount = in.readInt();
        for (int i = 0; i < interfaceCount; i++) {
            interfaces.add(new InterfaceRef(readIndex(in)));
        }
        // Field infos are fetched before the values because each present value is decoded by the
        // static field at the same index.
        List fields = getStaticFieldInfos();
        int valueCount = in.readInt();
        for (int i = 0; i < valueCount; i++) {
            // A false flag stands for a null value, as write records one.
            if (in.readBoolean()) {
                values.add(((FieldInfo) fields.get(i)).readValue(in));
            } else {
                values.add(null);
            }
        }
        // Marks the values as read, so they are not read from the stream again.
        loaded = true;
    }

    private static Long readIndex(ArrayVisitContext in) throws IOException {
        return Long.valueOf(in.readLong());
    }

    private static void writeIndex(ObjectTag out, Long index) throws IOException {
        // A null index is written as -1.
        out.writeLong(index == null ? -1 : index.longValue());
    }

    public void write(HeapAnalysisBase analysis, ObjectTag out) throws IOException {
        out.writeLong(address);
        out.writeLong(objectId);
        out.writeLong(classId);
        out.writeLong(bodySize);
        writeIndex(out, header.getObjectId());
        out.writeInt(constants.size());
        for (int i = 0; i < constants.size(); i++) {
            writeIndex(out, ((ConstantRef) constants.get(i)).getObjectId());
        }
        out.writeInt(interfaces.size());
        for (int i = 0; i < interfaces.size(); i++) {
            writeIndex(out, ((InterfaceRef) interfaces.get(i)).getObjectId());
        }
        List fields = getStaticFieldInfos();
        // a value is written only where a static field says how
        int valueCount = Math.min(values.size(), fields.size());
        // Example: five values and three static fields give a count of 3, and the last two values
        // are not written.
        out.writeInt(valueCount);
        for (int i = 0; i < valueCount; i++) {
            Object value = values.get(i);
            // The flag precedes each value so the reader knows whether a value follows.
            out.writeBoolean(value != null);
            if (value != null) {
                ((FieldInfo) fields.get(i)).writeValue(out, value);
            }
        }
    }

    protected List getStaticFieldInfos() {
        CodeLocation cls = getSource();
        // An unknown class, or one without field information, gives an empty list instead of null.
        return cls == null || cls.getStaticFields() == null ? new ArrayList() : cls.getStaticFields();
    }

    /**
     * The analysis this class object was taken over by.
     */
    public void setSource(HeapAnalysisBase source) {
        this.source = source;
    }

    public List<ConstantRef> getConstants() {
        return constants;
    }

    public List<InterfaceRef> getInterfaces() {
        return interfaces;
    }

    public LoaderRef getClassLoader() {
        return header;
    }

    /**
     * Adds a reference to results for each way this class object refers to the object with the
     * given index: static fields, constants, interfaces, class loader and superclass.
     */
    public void collectReferrers(int targetId, Collection results) throws IOException {
        List fields = getStaticFieldInfos();
        for (int i = 0; i < values.size(); i++) {
            // A value past the known static fields counts as a possible reference; within them,
            // only object-typed fields do. Example: values [7L, 3] with field 0 of object type and
            // target 7 add one STATIC_FIELD reference at index 0.
            boolean objectField = i >= fields.size() || ((FieldInfo) fields.get(i)).isObjectType();
            if (objectField && values.get(i) instanceof Long && ((Long) values.get(i)).intValue() == targetId) {
                addReferrer(results, ReferenceType.STATIC_FIELD, i, targetId);
            }
        }
        for (int i = 0; i < constants.size(); i++) {
            if (isIndex(((ConstantRef) constants.get(i)).getObjectId(), targetId)) {
                addReferrer(results, ReferenceType.CONSTANT, i, targetId);
            }
        }
        for (int i = 0; i < interfaces.size(); i++) {
            if (isIndex(((InterfaceRef) interfaces.get(i)).getObjectId(), targetId)) {
                addReferrer(results, ReferenceType.INTERFACES, i, targetId);
            }
        }
        // A class has one loader, so its reference always carries index 0.
        if (isIndex(header.getObjectId(), targetId)) {
            addReferrer(results, ReferenceType.CLASS_LOADER, 0, targetId);
        }
        CodeLocation cls = getSource();
        if (cls != null && cls.getSuperclass() != null) {
            // The superclass's class object is looked up by the superclass id, and its object
            // index is compared with the target.
            ClassBase superObject = (ClassBase) source.getClassObjects().get(cls.getSuperclass());
            if (superObject != null && superObject.getObjectId() == targetId) {
                addReferrer(results, ReferenceType.SUPERCLASS, 0, targetId);
            }
        }
    }

    private static boolean isIndex(Long index, int targetId) {
        return index != null && index.longValue() == targetId;
    }

    private void addReferrer(Collection results, ReferenceType type, int index, int targetId) throws IOException {
        HeapReference reference = new HeapReference(this, type, index);
        reference.setTarget(source.getObjectItem(targetId, false));
        results.add(reference);
    }

    /**
     * Reads the body from the stream the record came from and reports the class object and every
     * object it refers to (object static values, constants, interfaces, class loader) to the
     * handler.
     */
    protected void readInstanceData(ObjectHandler handler) throws IOException {
        readBody(store, (int) bodySize);
        loaded = true;
        // Unlike collectReferrers, only values backed by an object-typed static field are reported
        // here.
        List fields = getStaticFieldInfos();
        List references = new ArrayList();
        for (int i = 0; i < values.size() && i < fields.size(); i++) {
            if (((FieldInfo) fields.get(i)).isObjectType() && values.get(i) instanceof Long) {
                references.add(values.get(i));
            }
        }
        for (int i = 0; i < constants.size(); i++) {
            references.add(((ConstantRef) constants.get(i)).getObjectId());
        }
        for (int i = 0; i < interfaces.size(); i++) {
            references.add(((InterfaceRef) interfaces.get(i)).getObjectId());
        }
        // The loader goes last, so the slots run object statics, constants, interfaces, loader;
        // e.g. two object statics, one constant and no interfaces put the loader in slot 3.
        references.add(header.getObjectId());
        // The count includes null references; they are skipped below but keep their slot numbers.
        handler.visitObject(this, references.size());
        for (int i = 0; i < references.size(); i++) {
            Long reference = (Long) references.get(i);
            if (reference != null) {
                handler.visitReference(this, reference.longValue(), false, i);
            }
        }
    }

    public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean instancePass, RecordKind recordKind) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected void readBody(ArrayVisitContext ctx, int byteCount) throws IOException {
        throw new UnsupportedOperationException();
    }

    public long writeTo(ObjectTag objectTag, int fromIndex, long maxItems) throws IOException {
        return -1;
    }

    public char[] readChars(int offset, int len) {
        return null;
    }
}
