/*
 * Lists the kinds of heap references, each with a numeric code, a display name, a short name, a
 * one-line description and an HTML explanation. Codes and display names map back to constants
 * through fromCode and fromName. toString gives the display name that Reference uses in its
 * labels. The predicate methods group the constants into GC roots, object-target kinds,
 * class-level references, field references, thread-stack roots and collection entries, which
 * Reference consults when resolving targets, matching and building descriptions.
 */
package com.zendeno.core.heap;

public enum ReferenceType {

    /**
     * Codes run from 50 to 65 for roots and heap-structure kinds, 100 for SUPERCLASS and 200 to
     * 202 for collection entries.
     */
    INSTANCES(50, "live instances", "live", "Reference from live instances",
              "There are instances on the heap which prevent the object from being garbage collected. You can select the live instances and create a new object set to investigate further.<p>This applies to classes which can only be garbage collected if no more of their objects are on the heap."),
    /**
     * UNKNOWN passes a null short name and an empty description and explanation.
     */
    UNKNOWN(51, "unspecified root", null, "", ""),
    JNI_GLOBAL(52, "JNI global reference", "JNI global", "Global reference from native JNI code",
               "Native JNI code has created a <b>long-lived reference</b> that prevents the object from being garbage collected." +
               "Global JNI references must be freed explicitly.<p>No further localization is possible."),
    JNI_LOCAL(53, "JNI local reference", "JNI local", "Local reference from native JNI code",
              "Native JNI code has created a <b>short-lived reference</b> that prevents the object from being garbage collected." +
              "Local JNI references are automatically deleted when their creating stack frame returns.<p>No further localization is possible."),
    /**
     * Constants given four arguments reuse the display name as their short name.
     */
    JAVA_FRAME(54, "java stack", "Reference from the Java stack",
               "An object that is used in an active stack frame cannot be garbage collected. Stack frames can be active permanently if a method calls never returns.<p>The thread and the method name of the stack frame are specified."),
    NATIVE_STACK(55, "native stack", "Reference from the native stack",
                 "The JVM maintains native stacks that can hold references to Java objects and prevent them from being garbage collected.<p>The thread name is specified."),
    STICKY_CLASS(56, "sticky class", "Reference from a sticky class",
                 "A sticky class is a class that the JVM will not garbage collect under any circumstance. For example, classes from the boot class path are sticky classes."),
    THREAD_BLOCK(57, "thread block", "Object is used by a blocked thread",
                 "The object is referred to by a blocking thread and cannot be garbage collected.<p>The thread name is also specified."),
    MONITOR_USED(58, "monitor used", "The monitor of an object is being used",
                 "A synchronized block is using the monitor of the object, so it cannot be garbage collected."),
    CONSTANT(59, "constant", "Reference from the constant pool of a class",
             "The constant pool of a class is a section of the class file defining constants that are used by the bytecode. It can contain references to certain objects like <tt>java.lang.String</tt> or <tt>java.lang.Class</tt> objects."),
    STATIC_FIELD(60, "static field", "Reference from a static field of a class",
                 "The reference from a a static field of a class prevents the object from being garbage collected."),
    INSTANCE_FIELD(61, "field", "Reference from an instance field of an object",
                   "The reference from a instance field of an object prevents the object from being garbage collected."),
    CLASS_ARRAY_CONTENT(62, "array content", "Reference from an array",
                        "An array element is set to the object and in this way prevents the object from being garbage collected."),
    CLASS_LOADER(63, "class loader", "Reference from a class loader",
                 "A class loader references all its loaded classes. In that way, they cannot be garbage collected separately, but only together with their class loader."),
    INTERFACES(64, "implemented interface", "interface", "Reference through implementing an interface",
               "When a class implements an interface, the interface cannot be garbage collected."),
    THREAD_OBJECT(65, "thread object", "Reference from a thread object",
                  "Running threads cannot be garbage collected. The thread name is specified."),
    SUPERCLASS(100, "superclass", "Reference through inheriting from a class",
               "If a class is derived from another class, the super class cannot be garbage collected."),
    COLLECTION_CONTENT(200, "collection content", "collection", "Reference from a Java collection",
                       "ZendeNo shortens the internal reference structure of standard collections in the <tt>java.util</tt> package to help you interpret relationships on the heap. This reference type means that the object is held by a standard collection that is derived from <tt>java.util.Collection</tt>."),
    MAP_KEY(201, "map key", "Reference from a key in a Java map",
            "ZendeNo shortens the internal reference structure of standard maps in the <tt>java.util</tt> package to help you interpret relationships on the heap. This reference type means that the object is a <b> key in a map</b> that is derived from <tt>java.util.Map</tt>."),
    MAP_VALUE(202, "map value", "Reference from a value in a Java map",
              "ZendeNo shortens the internal reference structure of standard maps in the <tt>java.util</tt> package to help you interpret relationships on the heap. This reference type means that the object is a <b>value in a map</b> that is derived from <tt>java.util.Map</tt>.");

    private int code;
    private String shortName;
    private String description;
    private String explanation;
    /**
     * Display name, not the constant identifier: toString returns it and fromName matches it.
     */
    private String name;
    /**
     * Built once per constant from the display name and shared by every Reference whose
     * description falls back to it.
     */
    private StyledLabel label;

    /**
     * Linear scan over values(); e.g. fromCode(60) gives STATIC_FIELD, and an unmatched code
     * throws AssertionError.
     */
    public static ReferenceType fromCode(int code) {
        ReferenceType[] referenceTypes = values();
        for (ReferenceType referenceType : referenceTypes) {
            if (referenceType.getCode() == code) {
                return referenceType;
            }
        }
        throw new AssertionError("no reference type with id " + code + " found");
    }

    /**
     * Matches the display name exactly, so fromName with java stack gives JAVA_FRAME, while
     * JAVA_FRAME or a null name throws AssertionError.
     */
    public static ReferenceType fromName(String name) {
        ReferenceType[] referenceTypes = values();
        for (ReferenceType referenceType : referenceTypes) {
            if (referenceType.name.equals(name)) {
                return referenceType;
            }
        }
        throw new AssertionError("no reference type with name " + name + " found");
    }

    ReferenceType(int code, String descriptionName, String description, String explanation) {
        // Delegates with the display name passed twice, once as the short name.
        this(code, descriptionName, descriptionName, description, explanation);
    }

    ReferenceType(int code, String descriptionName, String shortName, String description, String explanation) {
        this.code = code;
        this.name = descriptionName;
        this.shortName = shortName;
        this.description = description;
        this.explanation = explanation;
        label = new StyledLabel(descriptionName);
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getCode() {
        return code;
    }

    public StyledLabel getLabel() {
        return label;
    }

    /**
     * Ten constants count as GC roots, INSTANCES among them; no field, class-level or collection
     * kind does.
     */
    public boolean isGcRoot() {
        switch (this) {
            case INSTANCES:
            case UNKNOWN:
            case JNI_GLOBAL:
            case JNI_LOCAL:
            case JAVA_FRAME:
            case NATIVE_STACK:
            case STICKY_CLASS:
            case THREAD_BLOCK:
            case MONITOR_USED:
            case THREAD_OBJECT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Eleven constants whose target id leads to an object or class, the three collection entries
     * included.
     */
    public boolean hasObjectTarget() {
        switch (this) {
            case INSTANCES:
            case CONSTANT:
            case STATIC_FIELD:
            case INSTANCE_FIELD:
            case CLASS_ARRAY_CONTENT:
            case CLASS_LOADER:
            case SUPERCLASS:
            case INTERFACES:
            case COLLECTION_CONTENT:
            case MAP_KEY:
            case MAP_VALUE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reference.isSynthetic and buildDescription use this to choose the bold of-class label.
     */
    public boolean isCollectionEntry() {
        switch (this) {
            case COLLECTION_CONTENT:
            case MAP_KEY:
            case MAP_VALUE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reference.matches uses this set; only these five class-level kinds can ever match.
     */
    public boolean isClassLevel() {
        switch (this) {
            case CONSTANT:
            case STATIC_FIELD:
            case CLASS_LOADER:
            case SUPERCLASS:
            case INTERFACES:
                return true;
            default:
                return false;
        }
    }

    /**
     * The five class-level constants of isClassLevel plus INSTANCE_FIELD.
     */
    public boolean isFieldOrClassLevel() {
        switch (this) {
            case STATIC_FIELD:
            case INSTANCE_FIELD:
            case CONSTANT:
            case CLASS_LOADER:
            case SUPERCLASS:
            case INTERFACES:
                return true;
            default:
                return false;
        }
    }

    /**
     * The same five constants as isClassLevel.
     */
    public boolean isClassWide() {
        switch (this) {
            case CONSTANT:
            case STATIC_FIELD:
            case CLASS_LOADER:
            case SUPERCLASS:
            case INTERFACES:
                return true;
            default:
                return false;
        }
    }

    /**
     * Covers only JNI_LOCAL, JAVA_FRAME and NATIVE_STACK; THREAD_OBJECT and THREAD_BLOCK are
     * excluded.
     */
    public boolean isThreadStack() {
        switch (this) {
            case JNI_LOCAL:
            case JAVA_FRAME:
            case NATIVE_STACK:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * ReferenceStatistics.exportTo always writes a referenceName for these two kinds.
     */
    public boolean isFieldReference() {
        switch (this) {
            case STATIC_FIELD:
            case INSTANCE_FIELD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether a path to GC roots can be searched from a reference of this type: it leads to an
     * object.
     */
    public boolean isPathEnabled() {
        // Unlike Reference.hasObjectTarget, this includes the collection entries.
        return hasObjectTarget();
    }
}
