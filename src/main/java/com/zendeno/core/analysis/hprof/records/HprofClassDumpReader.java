package com.zendeno.core.analysis.hprof.records;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.d.hprof.HprofConstants;
import com.zendeno.core.d.hprof.HprofHeapReader;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ConstantRef;
import com.zendeno.core.heap.FieldInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a CLASS DUMP sub-record (0x20) of an HPROF heap dump: the class object with its static
 * values, constant pool objects and class loader. The first time a class is read, its superclass,
 * instance size and fields are given to its HprofClassDump.
 */
public class HprofClassDumpReader extends ClassBase {

	public HprofClassDumpReader() {
		super(null);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean instancePass, RecordKind recordKind) throws IOException {
		this.store = analysis.getHeapIndex();
		this.address = this.store.readId();
		// the class object stands for the class of the same id
		this.classId = this.address;
		// Index of the class object among the objects of the analysis.
		this.objectId = analysis.lookupAddress(Long.valueOf(this.address));
		this.bodyOffset = this.store.getPosition();
		if (handler != null) {
			// reports the references with their ids in the dump
			readInstanceData(handler);
		} else {
			// byteCount is not used by readBody, so 0 is passed.
			readBody(this.store, 0);
			this.loaded = true;
		}
		// Runs on both paths, so stored ids become object indexes.
		toIndexes(analysis);
	}

	/**
	 * The body from the stack trace serial on; byteCount is not needed since the record describes
	 * its own length.
	 */
	@Override
	protected void readBody(ArrayVisitContext input, int byteCount) throws IOException {
		this.values.clear();
		this.constants.clear();
		this.interfaces.clear();
		int idSize = input.getIdSize();
		HprofHeapReader reader = (HprofHeapReader) this.store.getAnalysis();
		CodeLocation location = getSource();
		// Only the first read of a class defines it; later reads reuse its stored static fields.
		boolean define = location instanceof HprofClassDump && !((HprofClassDump) location).isDefined();

		// Stack trace serial, not used.
		input.readInt();
		long superclassId = input.readId();
		// The class loader id, turned into an index by toIndexes.
		this.header.setObjectId(Long.valueOf(input.readId()));
		// signers, protection domain and two reserved ids
		input.skipBytes(4 * idSize);
		int instanceSize = input.readInt();

		// Each constant is a pool index, a type byte and a value; only object values are kept.
		int constantCount = input.readUnsignedShort();
		for (int i = 0; i < constantCount; i++) {
			input.readUnsignedShort();
			FieldInfo constant = new FieldInfo(null, null, input.readUnsignedByte());
			if (constant.isObjectType()) {
				this.constants.add(new ConstantRef(Long.valueOf(input.readId())));
			} else {
				constant.skipValue(input);
			}
		}

		// Null when the class is not known, so fields are then made for this read only.
		ArrayList staticFields = define ? new ArrayList() : location == null ? null : location.getStaticFields();
		long staticSize = 0;
		int staticCount = input.readUnsignedShort();
		for (int i = 0; i < staticCount; i++) {
			long nameId = input.readId();
			int type = input.readUnsignedByte();
			FieldInfo field;
			// A field is made anew when none is stored for this position, and kept only when
			// defining.
			if (define || staticFields == null || i >= staticFields.size()) {
				field = new FieldInfo(location, reader.getString(nameId), type);
				if (define) {
					staticFields.add(field);
				}
			} else {
				field = (FieldInfo) staticFields.get(i);
			}
			// Static sizes add up to the body size below.
			staticSize += field.valueSize(idSize);
			this.values.add(field.readValue(input));
		}

		ArrayList declaredFields = define ? new ArrayList() : null;
		int fieldCount = input.readUnsignedShort();
		// Instance field entries are always read to move past them, but kept only when defining.
		for (int i = 0; i < fieldCount; i++) {
			long nameId = input.readId();
			int type = input.readUnsignedByte();
			if (define) {
				declaredFields.add(new FieldInfo(location, reader.getString(nameId), type));
			}
		}

		if (define) {
			// an object header of two ids precedes the fields
			((HprofClassDump) location).define(superclassId, (int) HprofConstants.roundUp(2L * idSize + instanceSize, 8), declaredFields, staticFields);
		}
		// Two ids plus the static values, rounded up to 8: 16 + 10 gives 32.
		this.bodySize = HprofConstants.roundUp(2L * idSize + staticSize, 8);
	}

	/**
	 * Replaces the ids of the referenced objects by their object indexes, -1 where an object is not
	 * known.
	 */
	private void toIndexes(HeapAnalysisBase analysis) throws IOException {
		CodeLocation location = getSource();
		ArrayList staticFields = location == null ? null : location.getStaticFields();
		// Only positions present in both lists are converted; primitive values stay as they are.
		for (int i = 0; staticFields != null && i < this.values.size() && i < staticFields.size(); i++) {
			if (((FieldInfo) staticFields.get(i)).isObjectType()) {
				this.values.set(i, Long.valueOf(analysis.lookupAddress((Long) this.values.get(i))));
			}
		}
		for (int i = 0; i < this.constants.size(); i++) {
			this.constants.set(i, new ConstantRef(Long.valueOf(analysis.lookupAddress(((ConstantRef) this.constants.get(i)).getObjectId()))));
		}
		this.header.setObjectId(Long.valueOf(analysis.lookupAddress(this.header.getObjectId())));
	}
}
