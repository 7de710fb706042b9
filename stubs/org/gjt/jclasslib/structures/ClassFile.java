// Stand-in for the class-file library's parsed class: the constant pool, this class and the
// methods of a real .class file.
package org.gjt.jclasslib.structures;

public class ClassFile {
    /** Constant pool tags. */
    static final int UTF8 = 1, CLASS = 7;

    private int[] tags;
    private Object[] entries;
    private int thisClass;
    private MethodInfo[] methods;

    /**
     * Filled by the reader. An entry holds a String for UTF8 and an Integer name index for CLASS
     * and the other single-reference kinds.
     */
    public void setConstantPool(int[] tags, Object[] entries) {
        this.tags = tags;
        this.entries = entries;
    }

    public void setThisClass(int thisClass) {
        this.thisClass = thisClass;
    }

    public MethodInfo[] createMethods(int[][] methodData) {
        methods = new MethodInfo[methodData.length];
        for (int i = 0; i < methodData.length; i++) {
            methods[i] = new MethodInfo(this, methodData[i][1], methodData[i][2]);
        }
        return methods;
    }

    /**
     * Constant pool index of the CONSTANT_Class entry of this class.
     */
    public int getThisClass() {
        return thisClass;
    }

    public MethodInfo[] getMethods() {
        return methods;
    }

    /**
     * The name of an entry: the text of a UTF8 entry, or the referenced text of a class entry, in
     * internal form such as "com/foo/Main".
     */
    public String getConstantPoolEntryName(int index) throws InvalidByteCodeException {
        checkIndex(index);
        if (tags[index] == CLASS) {
            return getConstantPoolUtf8(((Integer) entries[index]).intValue());
        }
        return getConstantPoolUtf8(index);
    }

    String getConstantPoolUtf8(int index) throws InvalidByteCodeException {
        checkIndex(index);
        if (tags[index] != UTF8) {
            throw new InvalidByteCodeException("Constant pool entry " + index + " is not a UTF8 entry");
        }
        return (String) entries[index];
    }

    private void checkIndex(int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= tags.length) {
            throw new InvalidByteCodeException("Invalid constant pool index " + index);
        }
    }
}
