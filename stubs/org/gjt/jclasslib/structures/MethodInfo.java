// Stand-in for the class-file library's method entry: name and descriptor from the constant pool.
package org.gjt.jclasslib.structures;

public class MethodInfo {
    private final ClassFile classFile;
    private final int nameIndex;
    private final int descriptorIndex;

    MethodInfo(ClassFile classFile, int nameIndex, int descriptorIndex) {
        this.classFile = classFile;
        this.nameIndex = nameIndex;
        this.descriptorIndex = descriptorIndex;
    }

    public String getName() throws InvalidByteCodeException {
        return classFile.getConstantPoolUtf8(nameIndex);
    }

    /**
     * The method descriptor, e.g. "([Ljava/lang/String;)V".
     */
    public String getDescriptor() throws InvalidByteCodeException {
        return classFile.getConstantPoolUtf8(descriptorIndex);
    }
}
