// Stand-in for the class-file library's reader: parses the header, constant pool and method table
// of a real .class file (fields and attributes are skipped).
package org.gjt.jclasslib.io;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ClassFileReader {

    public static ClassFile readFromFile(File file) throws InvalidByteCodeException, IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return read(in);
        } catch (EOFException e) {
            throw new InvalidByteCodeException("Unexpected end of class file");
        } finally {
            in.close();
        }
    }

    private static ClassFile read(DataInputStream in) throws InvalidByteCodeException, IOException {
        if (in.readInt() != 0xCAFEBABE) {
            throw new InvalidByteCodeException("Invalid magic number");
        }
        // jclasslib keeps the versions, access flags and super class, while this stub reads and
        // drops them.
        in.readUnsignedShort(); // minor version
        in.readUnsignedShort(); // major version
        int count = in.readUnsignedShort();
        int[] tags = new int[count];
        Object[] entries = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            tags[i] = tag;
            switch (tag) {
                case 1: // UTF8
                    entries[i] = in.readUTF();
                    break;
                case 7: // Class
                case 8: // String
                case 16: // MethodType
                case 19: // Module
                case 20: // Package
                    entries[i] = Integer.valueOf(in.readUnsignedShort());
                    break;
                case 3: // Integer
                case 4: // Float
                case 9: // Fieldref
                case 10: // Methodref
                case 11: // InterfaceMethodref
                case 12: // NameAndType
                case 17: // Dynamic
                case 18: // InvokeDynamic
                    // These values are dropped, leaving null slots, where jclasslib builds an
                    // entry object for each.
                    in.readInt();
                    break;
                case 5: // Long
                case 6: // Double
                    in.readLong();
                    i++; // takes two slots
                    break;
                case 15: // MethodHandle
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                    break;
                default:
                    throw new InvalidByteCodeException("Invalid constant pool tag " + tag + " at index " + i);
            }
        }
        ClassFile classFile = new ClassFile();
        classFile.setConstantPool(tags, entries);
        in.readUnsignedShort(); // access flags
        classFile.setThisClass(in.readUnsignedShort());
        in.readUnsignedShort(); // super class
        // Interfaces, fields and every attribute, method Code included, are skipped here, whereas
        // jclasslib parses them all.
        skipFully(in, 2 * in.readUnsignedShort()); // interfaces
        int fieldCount = in.readUnsignedShort();
        for (int i = 0; i < fieldCount; i++) {
            in.readUnsignedShort();
            in.readUnsignedShort();
            in.readUnsignedShort();
            skipAttributes(in);
        }
        int methodCount = in.readUnsignedShort();
        int[][] methodData = new int[methodCount][];
        for (int i = 0; i < methodCount; i++) {
            methodData[i] = new int[] {in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort()};
            skipAttributes(in);
        }
        classFile.createMethods(methodData);
        return classFile;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            in.readUnsignedShort();
            skipFully(in, in.readInt() & 0xFFFFFFFFL);
        }
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            int skipped = in.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
            if (skipped <= 0) {
                throw new EOFException();
            }
            n -= skipped;
        }
    }
}
