package com.zendeno.core.analysis.hprof.records;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.d.hprof.HprofConstants;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.InstanceBase;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads an INSTANCE DUMP sub-record (0x21) of an HPROF heap dump. The field values follow the
 * instance fields of the class, those of the class itself first and then those of its
 * superclasses. Without a handler the values are read only when they are asked for.
 */
public class HprofInstanceReader extends InstanceBase {
	/**
	 * Byte count of the field values, as given in the record; the stream is always moved past
	 * exactly this many bytes.
	 */
	private int dataLength;

	public HprofInstanceReader() {
		super(null, RecordType.INSTANCE_OF_CLASS);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean instancePass, RecordKind recordKind) throws IOException {
		this.store = analysis.getHeapIndex();
		this.address = this.store.readId();
		// The stack trace serial number, which is not kept.
		this.store.readInt();
		this.classId = this.store.readId();
		this.dataLength = this.store.readInt();
		// Start of the field values; every later read of the values seeks back here first.
		this.bodyOffset = this.store.getPosition();
		this.values.clear();
		this.loaded = false;
		CodeLocation location = getSource();
		if (location != null && location.getInstanceSize() > 0) {
			this.bodySize = location.getInstanceSize();
		} else {
			// Without an instance size from the class, the size is two ids of header plus the
			// value bytes, passed to roundUp with 8. With 8-byte ids and 20 value bytes the sum is
			// 36 before rounding.
			this.bodySize = HprofConstants.roundUp(2L * this.store.getIdSize() + this.dataLength, 8);
		}
		if (handler != null) {
			readInstanceData(handler);
		} else {
			// Values can only be read later when the class is known, since its fields say how to
			// read them.
			setPendingRead(location != null);
		}
		// Leaves the stream after the record whether the values were read now, left for later or
		// not read at all.
		this.store.seek(this.bodyOffset + this.dataLength);
	}

	/**
	 * Reports the instance and every reference field, null references included, numbered in the
	 * order of the reference fields.
	 */
	@Override
	protected void readInstanceData(ObjectHandler handler) throws IOException {
		ArrayList fields = getSource() == null ? null : getSource().getInstanceFields();
		// With no class known, the object is reported with no references and its values stay
		// unread.
		if (fields == null) {
			handler.visitObject(this, 0);
			return;
		}
		readFields(fields);
		// The handler is told the number of references before it gets the first one, so they are
		// counted first.
		int references = 0;
		for (int i = 0; i < fields.size(); i++) {
			if (((FieldInfo) fields.get(i)).isObjectType()) {
				references++;
			}
		}
		handler.visitObject(this, references);
		int reference = 0;
		for (int i = 0; i < fields.size(); i++) {
			FieldInfo field = (FieldInfo) fields.get(i);
			if (field.isObjectType()) {
				// The values still hold the ids as read from the dump here; they become indexes
				// only after every reference has been reported.
				handler.visitReference(this, ((Long) this.values.get(i)).longValue(), field.isReferentField(), reference++);
			}
		}
		// From here on, reference values are object indexes, not ids.
		toIndexes(fields);
		this.loaded = true;
	}

	@Override
	protected void readBody(ArrayVisitContext input, int byteCount) throws IOException {
		ArrayList fields = getSource() == null ? null : getSource().getInstanceFields();
		if (fields != null) {
			readFields(fields);
			toIndexes(fields);
		}
	}

	private void readFields(ArrayList fields) throws IOException {
		this.values.clear();
		// Seeking to the start of the values lets this run both while the record is read and
		// later, from any stream position.
		this.store.seek(this.bodyOffset);
		for (int i = 0; i < fields.size(); i++) {
			this.values.add(((FieldInfo) fields.get(i)).readValue(this.store));
		}
	}

	/**
	 * Reference values become object indexes, -1 where the object is not known.
	 */
	private void toIndexes(ArrayList fields) throws IOException {
		for (int i = 0; i < fields.size(); i++) {
			if (((FieldInfo) fields.get(i)).isObjectType()) {
				this.values.set(i, Long.valueOf(this.store.getAnalysis().lookupAddress((Long) this.values.get(i))));
			}
		}
	}
}
