/*
 * Describes one incoming reference to a heap object as a type, a target id, a context id and an
 * index, whose meaning depends on the type. For class-level, field and collection-entry types the
 * target id is looked up in a HeapContext as a class. For stack and thread roots it is a thread
 * id, and the context id is a stack-frame id. Descriptions are built on demand from the context
 * and the thread and frame maps passed in, and are cached once a context is available. Equality
 * and hashing cover the four key fields but not the cached label.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.util.collection.map.HeapContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Reference {

    private ReferenceType type;
    /**
     * Read as a class id in the HeapContext for class-level, field and collection-entry types, and
     * as a thread id for stack and thread roots.
     */
    protected Long targetId;
    /**
     * Stack-frame id looked up in the frames map by describeFrame; zero or null means no frame.
     */
    private Long contextId;
    /**
     * Position in the referencing class's static or instance field list, the list being chosen by
     * the type.
     */
    private int index;

    /**
     * Filled by getDescription only when a HeapContext was supplied.
     */
    private StyledLabel cachedDescription;

    public Reference() { }

    public Reference(ReferenceType type, int index) {
        this.index = index;
        this.type = type;
    }

    public Reference(ReferenceType type, Long targetId, Long contextId, int index) {
        this.type = type;
        this.targetId = targetId;
        this.index = index;
        this.contextId = contextId;
    }

    /**
     * Overwrites all four key fields in place and returns this same object, so equals and hashCode
     * change with it.
     */
    public Reference update(ReferenceType type, Long targetId, Long contextId, int index) {
        this.type = type;
        this.targetId = targetId;
        this.index = index;
        this.contextId = contextId;
        return this;
    }

    public Reference updateFrom(Reference other) {
        return update(other.getType(), other.getTargetId(), other.getContextId(), other.getIndex());
    }

    public ReferenceType getType() {
        return type;
    }

    public Long getTargetId() {
        return targetId;
    }

    public int getIndex() {
        return index;
    }

    public Long getContextId() {
        return contextId;
    }

    public boolean isGcRoot() {
        return getType().isGcRoot();
    }

    /**
     * Whether the reference is a shortcut of the analysis, such as an element of a collection,
     * rather than a field or an array element of the heap.
     */
    public boolean isSynthetic() {
        return getType().isCollectionEntry();
    }

    /**
     * The object the reference leads to, when it is known; see HeapReference.
     */
    public HeapObject getTarget() {
        // The base class never knows its target and always returns null.
        return null;
    }

    public boolean isLiveInstances() {
        return getType() == ReferenceType.INSTANCES;
    }

    // The description is only cached when it was built with a heap context.
    public StyledLabel getDescription(HeapContext context, Map allStackFrames, Map allThreads) {
        // Once a description is cached, later calls return it whatever context or maps they pass;
        // without a context the label is rebuilt on every call.
        if (cachedDescription == null) {
            StyledLabel buildDescription = buildDescription(context, allStackFrames, allThreads);
            if (context == null) {
                return buildDescription;
            } else {
                cachedDescription = buildDescription;
            }
        }
        return cachedDescription;
    }

    @Override
    public String toString() {
        // Built without a context or maps, so class names read <unknown class> and no thread or
        // frame names are resolved, unless a description was already cached.
        StyledLabel description = getDescription(null, null, null);
        return description.getPlainText();
    }

    public CodeLocation resolveTarget(HeapContext context) {
        // Requires a non-null context, and for the listed types a non-null targetId, which is
        // unboxed before the lookup.
        switch (getType()) {
            case INSTANCES:
            case CLASS_LOADER:
            case SUPERCLASS:
            case INTERFACES:
            case STATIC_FIELD:
            case CLASS_ARRAY_CONTENT:
            case CONSTANT:
                return (CodeLocation) context.get(targetId.longValue());
            case INSTANCE_FIELD: {
                CodeLocation clazz = targetId == null ? null : (CodeLocation) context.get(targetId.longValue());
                if (clazz == null) {
                    return null;
                }
                ArrayList instanceFields = clazz.getInstanceFields();
                // Without an instance field list the referencing class itself is returned;
                // otherwise index picks the field, and the class that defines that field is
                // returned.
                return instanceFields == null ? clazz : ((FieldInfo) instanceFields.get(index)).getDefiningClass();
            }
            default:
                // Stack roots, collection entries and other types have no resolvable class and
                // give null.
                return null;
        }
    }

    public boolean matches(Reference other) {
        // True only for class-level types with the same type, target class and index, so
        // INSTANCE_FIELD and root references never match, not even themselves; this reference's
        // targetId must be non-null.
        return type.isClassLevel() && type == other.type
               && targetId.equals(other.targetId)
               && index == other.index;
    }

    private StyledLabel buildDescription(HeapContext context, Map allStackFrames, Map allThreads) {
        // Collection entries get the type name in bold, e.g. a MAP_KEY reference whose class is
        // java.util.HashMap gives plain map key of java.util.HashMap and styled {map key:bold} of
        // java.util.HashMap.
        if (type.isCollectionEntry()) {
            String classNamePart = " of " + classNameOf(targetId, context);
            return new StyledLabel(type + classNamePart, "{" + type + ":bold}" + classNamePart);
        } else {
            switch (type) {
                case CONSTANT:
                    return toLabel(classNameOf(targetId, context));
                case STATIC_FIELD:
                    return describeField(targetId, index, true, context);
                case CLASS_LOADER:
                case INTERFACES:
                case SUPERCLASS:
                    return toLabel("of " + classNameOf(targetId, context));
                case INSTANCE_FIELD:
                    return describeField(targetId, index, false, context);
                case JNI_LOCAL:
                case JAVA_FRAME:
                case THREAD_OBJECT:
                    // For these roots targetId is a thread id and contextId a frame id, e.g. java
                    // stack of main in Foo.run followed by its argument list.
                    return toLabel(buildLocationText(allStackFrames, allThreads));
                case NATIVE_STACK:
                case THREAD_BLOCK:
                    // Native stack and thread block roots name only the owning thread.
                    return toLabel(buildOwnerText(allThreads));
                default:
                    // Other types, such as sticky class or JNI global, share the type's prebuilt
                    // label.
                    return type.getLabel();
            }
        }
    }

    private String buildLocationText(Map allStackFrames, Map allThreads) {
        // Thread id 0 drops the of prefix, so a frame alone reads in Foo.run(...), while a thread
        // and a frame join as of main in Foo.run(...).
        String preposition = targetId.longValue() == 0 ? "" : "of ";
        String threadName = preposition + threadNameOf(targetId, allThreads);
        String frameText = describeFrame(contextId, allStackFrames);
        if (threadName.length() > 0 && frameText.length() > 0) {
            threadName = threadName + " ";
        }
        if (frameText.length() > 0) {
            threadName = threadName + "in ";
        }
        return threadName + frameText;
    }

    private String buildOwnerText(Map allThreads) {
        // Thread id 0 gives an empty string, which toLabel turns into the bare type name.
        String preposition = targetId.longValue() == 0 ? "" : "of ";
        return preposition + threadNameOf(targetId, allThreads);
    }

    private StyledLabel toLabel(String description) {
        // Adds a space only for a non-empty description, e.g. CONSTANT with java.lang.String gives
        // constant java.lang.String.
        return new StyledLabel(type.toString() + (description.length() > 0 ? " " + description : ""));
    }

    private String classNameOf(Long classId, HeapContext context) {
        // classId is unboxed only when a context is given, so a null context tolerates a null id.
        CodeLocation clazz = context == null ? null : (CodeLocation) context.get(classId.longValue());
        return clazz == null ? "<unknown class>" : clazz.getClassName();
    }

    public ReferenceIdentity getIdentity(HeapContext context) {
        // Field references are identified by the defining class id and the field name, so one
        // field reached through different subclasses gets the same identity; other types, or an
        // unresolvable class or index, fall back to type plus targetId.
        if (type == ReferenceType.STATIC_FIELD || type == ReferenceType.INSTANCE_FIELD) {
            CodeLocation clazz = context == null ? null : (CodeLocation) context.get(targetId.longValue());
            if (clazz != null) {
                List fieldInfos = type == ReferenceType.STATIC_FIELD ? clazz.getStaticFields() : clazz.getInstanceFields();
                if (fieldInfos != null && index >= 0 && index < fieldInfos.size()) {
                    FieldInfo fieldInfo = (FieldInfo) fieldInfos.get(index);
                    return new ReferenceIdentity(type, Long.valueOf(fieldInfo.getDefiningClass().getId()), fieldInfo.getName());
                }
            }
        }
        return new ReferenceIdentity(type, targetId);
    }

    /**
     * Example: instance field count of class B, declared by A, gives field count of B (declared by
     * A), with count in bold and the suffix in grey.
     */
    private StyledLabel describeField(Long classId, int fieldIndex, boolean isStatic, HeapContext context) {
        CodeLocation clazz = context == null ? null : (CodeLocation) context.get(classId.longValue());
        if (clazz == null) {
            return new StyledLabel("<unknown class>");
        } else {
            List fieldInfos = isStatic ? clazz.getStaticFields() : clazz.getInstanceFields();
            if (fieldInfos == null) {
                // Without a field list the label names only the class, with a class prefix for
                // static fields.
                return new StyledLabel((isStatic ? "class " : "") + "reference of " + clazz.getClassName());
            } else if (fieldIndex >= 0 && fieldIndex < fieldInfos.size()) {
                FieldInfo fieldInfo = (FieldInfo) fieldInfos.get(fieldIndex);
                StringBuffer sb = new StringBuffer();
                StringBuffer htmlBuffer = new StringBuffer();
                appendPart(type.toString(), sb, htmlBuffer, null);
                appendPart(" ", sb, htmlBuffer, null);
                appendPart(fieldInfo.getName(), sb, htmlBuffer, "bold");
                appendPart(" of ", sb, htmlBuffer, null);
                appendPart(clazz.getClassName(), sb, htmlBuffer, null);
                CodeLocation declaringClass = fieldInfo.getDefiningClass();
                // The suffix appears only when the field's defining class id differs from the
                // referencing class id.
                if (!classId.equals(declaringClass.getId())) {
                    appendPart(" ", sb, htmlBuffer, null);
                    appendPart("(declared by " + declaringClass.getClassName() + ")", sb, htmlBuffer, "f:(128,128,128)");
                }
                return new StyledLabel(sb.toString(), htmlBuffer.toString());
            } else {
                return new StyledLabel("<unknown field>  of " + clazz.getClassName());
            }
        }
    }

    // Appends the text as is to the plain buffer and, wrapped as {text:style} when a style is given, to the styled buffer.
    private void appendPart(String text, StringBuffer sb, StringBuffer htmlBuffer, String style) {
        sb.append(text);
        if (style != null) {
            htmlBuffer.append('{');
        }
        htmlBuffer.append(text);
        if (style != null) {
            htmlBuffer.append(':');
            htmlBuffer.append(style);
            htmlBuffer.append('}');
        }
    }

    private static String describeFrame(Long contextId, Map allStackFrames) {
        // A null or zero frame id, or no frame map, gives empty text, and so does an id missing
        // from the map.
        if (contextId != null && contextId.longValue() != 0 && allStackFrames != null) {
            MethodInfo frame = (MethodInfo) allStackFrames.get(contextId);
            if (frame == null) {
                return "";
            }
            // The class name and dot are omitted when the frame has no location; the arguments
            // come from the method signature via SignatureParser.
            return (frame.getLocation() == null ? "" : frame.getLocation().getClassName() + ".") + frame.getMethodName() + SignatureParser.getVerboseArguments(frame.getMethodSignature());
        } else {
            return "";
        }
    }

    private static String threadNameOf(Long targetId, Map allThreads) {
        // An id missing from a non-null thread map reads <system thread>, while id 0, a null id or
        // no map gives empty text.
        if (targetId != null && targetId.longValue() != 0 && allThreads != null) {
            ThreadInfo thread = (ThreadInfo) allThreads.get(targetId);
            return thread == null ? "<system thread>" : thread.getThreadName();
        } else {
            return "";
        }
    }

    /**
     * Unlike ReferenceType.hasObjectTarget, the three collection entry types are not included
     * here.
     */
    public boolean hasObjectTarget() {
        return type == ReferenceType.INSTANCE_FIELD || type == ReferenceType.CLASS_ARRAY_CONTENT
               || type == ReferenceType.CONSTANT || type == ReferenceType.STATIC_FIELD
               || type == ReferenceType.INSTANCES || type == ReferenceType.CLASS_LOADER
               || type == ReferenceType.SUPERCLASS || type == ReferenceType.INTERFACES;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison keeps a Reference from equalling a subclass instance with the
        // same fields; cachedDescription is not compared.
        if (o.getClass() != getClass()) {
            return false;
        }
        Reference reference = (Reference) o;
        if (index != reference.index) {
            return false;
        }
        if (type != reference.type) {
            return false;
        }
        if (contextId != null ? !contextId.equals(reference.contextId) : reference.contextId != null) {
            return false;
        }
        return targetId != null ? targetId.equals(reference.targetId) : reference.targetId == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields as equals with multiplier 29, starting from the enum
        // constant's hash.
        int hashCode = type.hashCode();
        hashCode = 29 * hashCode + (targetId != null ? targetId.hashCode() : 0);
        hashCode = 29 * hashCode + (contextId != null ? contextId.hashCode() : 0);
        hashCode = 29 * hashCode + index;
        return hashCode;
    }
}
