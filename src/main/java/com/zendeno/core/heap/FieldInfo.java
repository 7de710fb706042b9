/*
 * Describes one field of a class in a heap snapshot: its name, its JVM type signature and its
 * declaring class. The first character of the signature drives type checks, value reading and
 * writing, and byte sizes. Reference values ('L' or '[') travel as Long object ids whose width
 * comes from the stream's id size. An instance is built from its persisted name and signature (the
 * pair writeTo emits), from a name and numeric type code, or empty and then filled by readEntry.
 * It also counts samples and hits for a percentage, and flags the referent field of
 * java.lang.ref.Reference.
 */
package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.agent.io.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FieldInfo implements Persistable {
    /**
     * Numeric type codes understood by signatureForType: 2 and 4 through 11; any other code yields
     * a null signature.
     */
    public static final int TYPE_OBJECT = 2;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_CHAR = 5;
    public static final int TYPE_FLOAT = 6;
    public static final int TYPE_DOUBLE = 7;
    public static final int TYPE_BYTE = 8;
    public static final int TYPE_SHORT = 9;
    public static final int TYPE_INT = 10;
    public static final int TYPE_LONG = 11;
    private String name;
    private String signature;
    private CodeLocation definingClass;
    /**
     * Cached by updateReferentFlag, which each path that sets name calls, so it is never
     * recomputed per query.
     */
    private boolean isReferent;
    private int samples;
    private int hits;

    /**
     * Name and signature stay null until readEntry sets them, and isReferent stays false until
     * then.
     */
    public FieldInfo(CodeLocation definingClass) {
        this.definingClass = definingClass;
    }

    /**
     * Reads name then signature, the same order writeTo writes them.
     */
    public FieldInfo(CodeLocation definingClass, DataInput in) throws IOException {
        this.definingClass = definingClass;
        name = in.readUTF();
        signature = in.readUTF();
        updateReferentFlag();
    }

    public FieldInfo(CodeLocation definingClass, String name, int type) {
        this.definingClass = definingClass;
        this.name = name;
        signature = signatureForType(type);
        updateReferentFlag();
    }

    /**
     * True only for the field named "referent" declared in java.lang.ref.Reference; a null
     * definingClass always gives false.
     */
    private void updateReferentFlag() {
        isReferent = definingClass != null
            && definingClass.getClassName().equals("java.lang.ref.Reference")
            && name.equals("referent");
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The type as Java source names it, e.g. "int" or "java.lang.String"; arrays keep their
     * signature with dots, e.g. "[Ljava.lang.String;".
     */
    public String getTypeName() {
        // For "Ljava/lang/String;" the 'L' branch drops the first and last characters and swaps
        // slashes, giving "java.lang.String"; "[I" falls to default and stays "[I".
        switch (signature.charAt(0)) {
            case 'Z': return "boolean";
            case 'C': return "char";
            case 'B': return "byte";
            case 'S': return "short";
            case 'I': return "int";
            case 'J': return "long";
            case 'F': return "float";
            case 'D': return "double";
            case 'L': return signature.substring(1, signature.length() - 1).replace('/', '.');
            default: return signature.replace('/', '.');
        }
    }

    public CodeLocation getDefiningClass() {
        return definingClass;
    }

    /**
     * Both counters feed getHitPercent, so clearing them restarts the percentage from zero.
     */
    public void resetStats() {
        samples = 0;
        hits = 0;
    }

    public void recordSample(boolean isHit) {
        samples++;
        if (isHit) {
            hits++;
        }
    }

    /**
     * Integer division truncates, so 1 hit in 3 samples gives 100 * 1 / 3 = 33; with no samples it
     * returns 0 rather than dividing by zero.
     */
    public int getHitPercent() {
        return samples == 0 ? 0 : 100 * hits / samples;
    }

    public int getHits() {
        return hits;
    }

    public void writeEntry(ObjectTag t, int m) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Consumes name, signature, a one-byte type code and an int, in that order; the code only
     * matters when the signature is empty, for example code 10 gives "I".
     */
    public void readEntry(ArrayVisitContext t, int m) throws IOException {
        name = t.readUTF();
        signature = t.readUTF();
        byte slot = t.readByte();
        if (signature == null || signature.length() == 0) {
            signature = signatureForType(slot);
        }
        // The int is read and dropped so the input ends up positioned after this entry.
        t.readInt();
        updateReferentFlag();
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeUTF(name);
        out.writeUTF(signature);
    }

    /**
     * Objects get "L;", which carries no class name; this is enough for the switches below, which
     * only look at the first character.
     */
    private String signatureForType(int slot) {
        switch (slot) {
            case TYPE_OBJECT:
                return "L;";
            case TYPE_LONG:
                return "J";
            case TYPE_INT:
                return "I";
            case TYPE_SHORT:
                return "S";
            case TYPE_BYTE:
                return "B";
            case TYPE_DOUBLE:
                return "D";
            case TYPE_FLOAT:
                return "F";
            case TYPE_CHAR:
                return "C";
            case TYPE_BOOLEAN:
                return "Z";
        }
        return null;
    }

    /**
     * Arrays and class types both count as references, matching the 'L' and '[' branches of the
     * value methods.
     */
    public boolean isObjectType() {
        char c = signature.charAt(0);
        return c == 'L' || c == '[';
    }

    /**
     * A reference field expects a Long id, the same boxed type readValue returns for it, so a Long
     * matches both long and reference fields.
     */
    public boolean matchesType(Object value) throws IOException {
        switch (signature.charAt(0)) {
            case 'Z':
                return value instanceof Boolean;
            case 'I':
                return value instanceof Integer;
            case 'S':
                return value instanceof Short;
            case 'B':
                return value instanceof Byte;
            case 'C':
                return value instanceof Character;
            case 'F':
                return value instanceof Float;
            case 'D':
                return value instanceof Double;
            case 'L':
            case '[':
                return value instanceof Long;
            case 'J':
                return value instanceof Long;
            default:
                throw new IOException("unknown data type " + signature.charAt(0));
        }
    }

    /**
     * A null value writes the type's default instead; a non-null value must be the boxed type for
     * the signature or the cast throws ClassCastException.
     */
    public void writeValue(ObjectTag t, Object value) throws IOException {
        if (value == null) {
            writeDefault(t);
            return;
        }
        switch (signature.charAt(0)) {
            case 'Z':
                t.writeBoolean((Boolean) value);
                return;
            case 'I':
                t.writeInt((Integer) value);
                return;
            case 'S':
                t.writeShort((Short) value);
                return;
            case 'B':
                t.writeByte((Byte) value);
                return;
            case 'C':
                t.writeChar((Character) value);
                return;
            case 'L':
            case '[':
                // The id is written in 4 or 8 bytes according to the output's id size.
                t.writeId((Long) value);
                return;
            case 'F':
                t.writeFloat((Float) value);
                return;
            case 'D':
                t.writeDouble((Double) value);
                return;
            case 'J':
                t.writeLong((Long) value);
                return;
            default:
                throw new IOException("unknown data type " + signature.charAt(0));
        }
    }

    /**
     * Returns a boxed value; reference fields come back as a Long id read at the stream's id
     * width.
     */
    public Object readValue(ArrayVisitContext in) throws IOException {
        switch (signature.charAt(0)) {
            case 'Z':
                return in.readBoolean();
            case 'I':
                return in.readInt();
            case 'S':
                return in.readShort();
            case 'B':
                return in.readByte();
            case 'C':
                return in.readChar();
            case 'L':
            case '[':
                return in.readId();
            case 'F':
                return in.readFloat();
            case 'D':
                return in.readDouble();
            case 'J':
                return in.readLong();
            default:
                throw new IOException("unknown data type");
        }
    }

    /**
     * Skips exactly as many bytes as readValue would consume, for example 8 for 'J' or 4 for 'L'
     * when ids are 4 bytes.
     */
    public void skipValue(ArrayVisitContext in) throws IOException {
        in.skipBytes(valueSize(in.getIdSize()));
    }

    public boolean isReferentField() {
        return isReferent;
    }

    /**
     * Byte counts follow the DataInput encodings: boolean and byte 1, short and char 2, int and
     * float 4, long and double 8, references refSize.
     */
    public int valueSize(int refSize) {
        switch (signature.charAt(0)) {
            case 'Z':
                return 1;
            case 'I':
                return 4;
            case 'S':
                return 2;
            case 'B':
                return 1;
            case 'C':
                return 2;
            case 'L':
            case '[':
                return refSize;
            case 'F':
                return 4;
            case 'D':
                return 8;
            case 'J':
                return 8;
            default:
                throw new RuntimeException("unknown data type");
        }
    }

    public String toString() {
        return "Field{" +
            "definingClass=" + definingClass +
            ", signature='" + signature + '\'' +
            ", name='" + name + '\'' +
            '}';
    }

    /**
     * Compares declaring class, name and signature; the sample counters and the referent flag are
     * left out, and hashCode uses the same three fields.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldInfo fieldInfo = (FieldInfo) o;

        if (definingClass != null ? !definingClass.equals(fieldInfo.definingClass) : fieldInfo.definingClass != null)
            return false;
        if (name != null ? !name.equals(fieldInfo.name) : fieldInfo.name != null) return false;
        if (signature != null ? !signature.equals(fieldInfo.signature) : fieldInfo.signature != null) return false;

        return true;
    }

    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        result = 31 * result + (definingClass != null ? definingClass.hashCode() : 0);
        return result;
    }

    /**
     * Primitives get zero or false; references get id -1, which a 4-byte id writer emits as four
     * 0xFF bytes.
     */
    public void writeDefault(ObjectTag t) throws IOException {
        switch (signature.charAt(0)) {
            case 'Z':
                t.writeBoolean(false);
                return;
            case 'I':
                t.writeInt(0);
                return;
            case 'S':
                t.writeShort(0);
                return;
            case 'B':
                t.writeByte(0);
                return;
            case 'C':
                t.writeChar(0);
                return;
            case 'L':
            case '[':
                t.writeId(-1);
                return;
            case 'F':
                t.writeFloat(0);
                return;
            case 'D':
                t.writeDouble(0);
                return;
            case 'J':
                t.writeLong(0L);
                return;
            default:
                throw new IOException("unknown data type " + signature.charAt(0));
        }
    }
}
