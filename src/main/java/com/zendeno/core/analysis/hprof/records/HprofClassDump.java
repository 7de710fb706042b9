package com.zendeno.core.analysis.hprof.records;

import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.d.hprof.HprofHeapReader;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A class of an HPROF dump, made from its LOAD CLASS record. The superclass, the size and the
 * fields are added when the CLASS DUMP record of the class is read. The classes of primitive
 * arrays, such as "[I", stand for their record type.
 */
public class HprofClassDump extends CodeLocation {
	/**
	 * A letter's index is added to FieldInfo.TYPE_BOOLEAN, so the order must follow the type
	 * codes: "[C" gives TYPE_BOOLEAN + 1.
	 */
	private static final String PRIMITIVE_ARRAY_NAMES = "ZCFDBSIJ";

	private int classSerial;

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Reads the body of a LOAD CLASS record: class serial, class object id, stack trace serial and
	 * the string id of the name, which uses slashes.
	 */
	public HprofClassDump(HprofHeapReader reader, HeapContext context) throws IOException {
		super(context);
		DataStream input = reader.getHeapIndex();
		// The fields are read in LOAD CLASS order and none may be skipped.
		this.classSerial = input.readInt();
		this.address = input.readId();
		// Stack trace serial, not used.
		input.readInt();
		// Interned through the cache factory, so equal names share one string.
		this.name = reader.getCacheFactory().intern(reader.getString(input.readId()).replace('/', '.'));
		// Null for every class that is not a primitive array.
		this.recordType = arrayType(this.name);
	}

	/**
	 * Reads a class as writeTo wrote it.
	 */
	public HprofClassDump(DataInput input, HeapContext context) throws IOException {
		super(context);
		// The order must match writeTo exactly.
		this.address = input.readLong();
		this.classSerial = input.readInt();
		this.name = input.readUTF();
		this.recordType = RecordType.fromCode(input.readInt());
		this.superclassId = input.readLong();
		this.sizeBytes = input.readInt();
		this.declaredFields = readFields(input);
		this.staticFields = readFields(input);
		// Loaded only if the class was defined before it was written.
		this.loaded = this.declaredFields != null;
	}

	public HprofClassDump(CodeLocation location) {
		super(location);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	private static RecordType arrayType(String name) {
		// Only two-character names match: "[[I" and object array names give null.
		if (name.length() == 2 && name.charAt(0) == '[' && PRIMITIVE_ARRAY_NAMES.indexOf(name.charAt(1)) >= 0) {
			return RecordType.fromCode(FieldInfo.TYPE_BOOLEAN + PRIMITIVE_ARRAY_NAMES.indexOf(name.charAt(1)));
		}
		return null;
	}

	private ArrayList readFields(DataInput input) throws IOException {
		int count = input.readInt();
		// -1 marks a list that was null, so an undefined class stays apart from one with no
		// fields.
		if (count < 0) {
			return null;
		}
		ArrayList fields = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			fields.add(new FieldInfo(this, input));
		}
		return fields;
	}

	private static void writeFields(DataOutput output, ArrayList fields) throws IOException {
		// Null is written as -1 so readFields can give back null.
		output.writeInt(fields == null ? -1 : fields.size());
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				((FieldInfo) fields.get(i)).writeTo(output);
			}
		}
	}

	/**
	 * The id of the class object, by which instances name their class.
	 */
	public long getKey() {
		return this.address;
	}

	public int getClassSerial() {
		return this.classSerial;
	}

	boolean isDefined() {
		// True once a CLASS DUMP record was applied; declaredFields is null until then.
		return this.declaredFields != null;
	}

	/**
	 * Takes over what the CLASS DUMP record says about the class.
	 */
	void define(long superclassId, int sizeBytes, ArrayList declaredFields, ArrayList staticFields) {
		this.superclassId = superclassId;
		this.sizeBytes = sizeBytes;
		this.declaredFields = declaredFields;
		this.staticFields = staticFields;
		this.loaded = true;
	}

	public void writeTo(DataOutput output) throws IOException {
		output.writeLong(this.address);
		output.writeInt(this.classSerial);
		// writeUTF throws for names longer than 65535 encoded bytes.
		output.writeUTF(this.name);
		output.writeInt(this.recordType == null ? 0 : this.recordType.getCode());
		output.writeLong(this.superclassId);
		output.writeInt(this.sizeBytes);
		writeFields(output, this.declaredFields);
		writeFields(output, this.staticFields);
	}
}
