package com.zendeno.core.heap;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.index.IndexSet;
import com.zendeno.core.util.index.PageCache;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Describes one class of a heap dump: its id, name, superclass, fields, instance size and the
 * statistics of its instances. Superclasses are looked up by id in the context the class belongs
 * to. A class without field information has null field lists.
 */
public class CodeLocation {
    protected long address;
    protected String name;
    protected long superclassId;
    protected int sizeBytes;
    protected ArrayList declaredFields;
    protected ArrayList staticFields;
    protected HeapClassStats value;
    protected boolean loaded;
    protected RecordType recordType;
    protected ClassKind kind = ClassKind.NONE;
    protected HeapContext context;
    private ArrayList instanceFields;
    private IndexSet instanceIds;
    private Long parentMethodId;

    public CodeLocation(HeapContext context) {
        this.context = context;
    }

    /**
     * The field lists are shared with other, not copied. The instance field cache, instance ids
     * and parent method start empty.
     */
    public CodeLocation(CodeLocation other) {
        this.context = other.context;
        this.address = other.address;
        this.name = other.name;
        this.superclassId = other.superclassId;
        this.sizeBytes = other.sizeBytes;
        this.declaredFields = other.declaredFields;
        this.staticFields = other.staticFields;
        this.value = other.value;
        this.loaded = other.loaded;
        this.recordType = other.recordType;
        this.kind = other.kind;
    }

    /**
     * A class of a profiled JVM known only by id and name, as the classes of recorded methods.
     */
    public CodeLocation(long id, String name) {
        // There is no context here, so getSuperclass always gives null for such a class.
        this.address = id;
        this.name = name;
        initializeFields();
    }

    /**
     * A synthetic class for a record type the dump defines no class for. Its id is negative, so it
     * cannot meet the id of a class from the dump.
     */
    public CodeLocation(RecordType recordType) {
        this.recordType = recordType;
        // For example, ordinal 0 gives -1000 and ordinal 3 gives -1003.
        this.address = -1000 - recordType.ordinal();
        this.name = new HeapItem(recordType, Long.valueOf(0L)).resolveName(null);
        initializeFields();
    }

    /**
     * Gives the class empty field lists, for classes whose dump has no field information.
     */
    public void initializeFields() {
        declaredFields = new ArrayList();
        staticFields = new ArrayList();
        // Cleared so getInstanceFields rebuilds from the new declared list.
        instanceFields = null;
    }

    public long getId() {
        return address;
    }

    public Long getClassId() {
        return Long.valueOf(address);
    }

    /**
     * The method that declares a local or anonymous class of a profiled JVM, or null.
     */
    public Long getParentMethodId() {
        return parentMethodId;
    }

    public void setParentMethodId(Long parentMethodId) {
        this.parentMethodId = parentMethodId;
    }

    /**
     * The name the class had in the profiled JVM before it was shown under another name, or null
     * when it shows its own name, as all classes read here do.
     */
    public String getOriginalName() {
        return null;
    }

    /**
     * The name as the dump gives it, with dots, e.g. "java.util.HashMap$Node" or "[Ljava.lang.String;".
     */
    public String getName() {
        return name;
    }

    /**
     * The name in Java source form: array descriptors become the element type followed by "[ ]"
     * per dimension, e.g. "[[I" gives "int[ ][ ]".
     */
    public String getClassName() {
        // A non-array name is returned unchanged, and a null name stays null.
        if (name == null || !name.startsWith("[")) {
            return name;
        }
        int dimensions = 0;
        while (dimensions < name.length() && name.charAt(dimensions) == '[') {
            dimensions++;
        }
        String element;
        if (dimensions < name.length() && name.charAt(dimensions) == 'L') {
            // For example, "[Ljava.lang.String;" gives element "java.lang.String" and then
            // "java.lang.String[ ]". A missing ';' is tolerated.
            element = name.substring(dimensions + 1, name.endsWith(";") ? name.length() - 1 : name.length());
        } else {
            // A name of only '[' characters has an empty element, e.g. "[[" gives "[ ][ ]".
            element = dimensions < name.length() ? primitiveName(name.charAt(dimensions)) : "";
        }
        StringBuffer buffer = new StringBuffer(element);
        for (int i = 0; i < dimensions; i++) {
            buffer.append("[ ]");
        }
        return buffer.toString();
    }

    private static String primitiveName(char c) {
        switch (c) {
            case 'Z':
                return "boolean";
            case 'B':
                return "byte";
            case 'C':
                return "char";
            case 'S':
                return "short";
            case 'I':
                return "int";
            case 'J':
                return "long";
            case 'F':
                return "float";
            case 'D':
                return "double";
            default:
                // An unknown type code is returned as the character itself.
                return String.valueOf(c);
        }
    }

    /**
     * Name of an array of this class: the name of the class itself when it is an array class,
     * otherwise the name of an array with elements of this class.
     */
    public String getArrayName() {
        // For example, "java.lang.String" gives "java.lang.String[ ]", while "[I" gives "int[ ]"
        // with no extra brackets.
        return isArrayClass() ? getClassName() : getClassName() + "[ ]";
    }

    private boolean isArrayClass() {
        return name != null && name.startsWith("[");
    }

    /**
     * The record type of a synthetic class, null for a class read from the dump.
     */
    public RecordType getRecordType() {
        return recordType;
    }

    /**
     * The record type of the objects counted under this class.
     */
    public RecordType getItemType() {
        // A class read from the dump has no record type, so only its name decides between array
        // and instance.
        return recordType != null ? recordType : isArrayClass() ? RecordType.OBJECT_ARRAY : RecordType.INSTANCE_OF_CLASS;
    }

    public ClassKind getKind() {
        return kind;
    }

    public HeapClassStats getStats() {
        // Created on first use and then fixed, so the record type and name must be set before the
        // first call.
        if (value == null) {
            value = new HeapClassStats(getItemType(), Long.valueOf(address));
        }
        return value;
    }

    public int getInstanceSize() {
        return sizeBytes;
    }

    /**
     * Fields declared by this class itself, without inherited ones; null without field
     * information.
     */
    public ArrayList getDeclaredFields() {
        return declaredFields;
    }

    public ArrayList getStaticFields() {
        return staticFields;
    }

    /**
     * All instance fields in the order an instance holds their values: the fields of this class
     * first, then those of its superclass and so on up. Null without field information.
     */
    public ArrayList getInstanceFields() {
        if (instanceFields == null && declaredFields != null) {
            ArrayList fields = new ArrayList(declaredFields);
            // A superclass id of 0 means no superclass.
            if (superclassId != 0) {
                CodeLocation superclass = getSuperclass();
                // The check against this stops a class named as its own superclass from recursing
                // forever.
                ArrayList inherited = superclass == null || superclass == this ? null : superclass.getInstanceFields();
                if (inherited == null) {
                    // the superclass is not known yet, so the list is not kept
                    return fields;
                }
                fields.addAll(inherited);
            }
            // Cached only when the whole superclass chain was resolved.
            instanceFields = fields;
        }
        return instanceFields;
    }

    /**
     * The first instance field with the given name, searching this class before its superclasses.
     */
    public FieldInfo getField(String fieldName) {
        ArrayList fields = getInstanceFields();
        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                FieldInfo field = (FieldInfo) fields.get(i);
                if (fieldName.equals(field.getName())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The slot of the field with the given index among the object fields of an instance, -1 for a
     * field of a primitive type. The slots of an instance's references are counted this way.
     */
    public int getReferenceOffset(int fieldIndex) {
        ArrayList fields = getInstanceFields();
        // Also -1 without field information or for an index out of range.
        if (fields == null || fieldIndex < 0 || fieldIndex >= fields.size() || !((FieldInfo) fields.get(fieldIndex)).isObjectType()) {
            return -1;
        }
        int slot = 0;
        // For example, with fields [Object a, int b, Object c], index 2 has slot 1, because b is
        // not counted.
        for (int i = 0; i < fieldIndex; i++) {
            if (((FieldInfo) fields.get(i)).isObjectType()) {
                slot++;
            }
        }
        return slot;
    }

    /**
     * Rounds a size up to the 8-byte alignment of heap objects.
     */
    public static long align(long size) {
        // For example, 13 gives 16, 16 stays 16 and 0 stays 0.
        return (size + 7) & ~7L;
    }

    /**
     * Null for a class without superclass.
     */
    public Long getSuperclassId() {
        return superclassId == 0 ? null : Long.valueOf(superclassId);
    }

    public CodeLocation getSuperclass() {
        if (superclassId == 0 || context == null) {
            return null;
        }
        return (CodeLocation) context.get(superclassId);
    }

    /**
     * True when this class or one of its superclasses has the given name.
     */
    public boolean isSubclassOf(String className) {
        CodeLocation cls = this;
        // bounded by the number of classes, so that a broken superclass cycle ends
        for (int depth = 0; cls != null && depth < 1000; depth++) {
            if (className.equals(cls.getName())) {
                return true;
            }
            cls = cls.getSuperclass();
        }
        return false;
    }

    /**
     * Instances of an ignored class are neither counted nor listed. No class read from a dump is
     * ignored here.
     */
    public boolean isIgnored() {
        return false;
    }

    public boolean isExcludedFromRetained() {
        return isIgnored();
    }

    /**
     * The class name without its package, e.g. "String".
     */
    public String getSimpleName() {
        String className = getClassName();
        // For example, "java.util.HashMap$Node" gives "HashMap$Node". A name without a dot is
        // returned whole.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * Whether the class is a java.util collection or map, whose elements can be listed.
     */
    public boolean isCollection() {
        // Matched by name up the superclass chain, so a chain broken by an unknown superclass
        // gives false.
        return isSubclassOf("java.util.AbstractCollection") || isSubclassOf("java.util.AbstractMap") || isSubclassOf("java.util.Hashtable");
    }

    public boolean isClassLoader() {
        return isSubclassOf("java.lang.ClassLoader");
    }

    /**
     * Whether instances of the class have retained sizes.
     */
    public boolean supportsRetained() {
        return !isExcludedFromRetained();
    }

    /**
     * Starts the instance list of a new analysis of a heap dump of the given version; instances
     * of an earlier analysis are dropped.
     */
    public void setVersion(int version) {
        instanceIds = null;
    }

    public void addInstance(int id, PageCache pool) {
        if (instanceIds == null) {
            // The set is built from the pool of the first call, and the pools of later calls are
            // not used.
            instanceIds = new IndexSet(pool);
        }
        instanceIds.put(id);
    }

    /**
     * The indexes of the instances of this class in the analysis, null if none was added.
     */
    public IntCollection getInstanceIds() {
        return instanceIds;
    }

    /**
     * The instances of an array class differ in size, so their sizes must be read from their
     * records: gives those instances, or null when every instance has the instance size of the
     * class.
     */
    public IntCollection getInstanceSizes() {
        // For example, arrays and synthetic record types give their instance list, since their
        // sizes vary.
        return getItemType() == RecordType.INSTANCE_OF_CLASS ? null : instanceIds;
    }

    /**
     * Reads the instance list written by write.
     */
    public void read(DataInput in, HeapAnalysisBase analysis, PageCache pool) throws IOException {
        instanceIds = null;
        // This flag matches the one write puts first.
        if (in.readBoolean()) {
            instanceIds = new IndexSet(pool);
            instanceIds.readFields(in);
        }
    }

    public void write(DataOutput out, HeapAnalysisBase analysis) throws IOException {
        out.writeBoolean(instanceIds != null);
        if (instanceIds != null) {
            instanceIds.writeFields(out);
        }
    }

    /**
     * Skips what write wrote for a class that is not known any more.
     */
    public static void skip(DataInput in) throws IOException {
        if (in.readBoolean()) {
            in.readInt();
            // Skips one int, then a count and that many 4-byte values. This has to match what
            // IndexSet.writeFields writes.
            in.skipBytes(in.readInt() * 4);
        }
    }

    /**
     * Releases the instance list together with the store it lives in.
     */
    public void close() {
        instanceIds = null;
    }

    public String toString() {
        return "CodeLocation{id=" + address + ", name='" + name + "'}";
    }
}
