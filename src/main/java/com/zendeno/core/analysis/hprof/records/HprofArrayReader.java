package com.zendeno.core.analysis.hprof.records;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.d.hprof.HprofConstants;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.io.StreamUtil;

import java.io.IOException;

/**
 * Reads the array sub-records of an HPROF heap dump: OBJECT ARRAY DUMP (0x22), PRIMITIVE ARRAY
 * DUMP (0x23) and the primitive array without data that Android writes (0xC3). The record type is
 * set from the element type of the array.
 */
public class HprofArrayReader extends RecordBase {
	private static final int OBJECT_ARRAY_DUMP = 0x22;
	private static final int PRIMITIVE_ARRAY_NODATA = 0xC3;

	/**
	 * At most this many elements of a primitive array are held as values.
	 */
	private static final int MAX_VALUES = 10000;

	public HprofArrayReader() {
		super(null, RecordType.OBJECT_ARRAY);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void read(HeapAnalysisBase analysis, DetailLevel detailLevel, ObjectHandler handler, boolean instancePass, RecordKind recordKind) throws IOException {
		this.store = analysis.getHeapIndex();
		int idSize = this.store.getIdSize();
		this.address = this.store.readId();
		// Stack trace serial, not used.
		this.store.readInt();
		this.count = this.store.readInt();
		this.values.clear();
		this.loaded = false;
		if (recordKind.kindCode == OBJECT_ARRAY_DUMP) {
			setType(RecordType.OBJECT_ARRAY);
			this.classId = this.store.readId();
			this.hasData = true;
			this.bodyOffset = this.store.getPosition();
			// Two ids of header, the length int and the element ids, rounded up to 8: ids of 8
			// bytes and 3 elements give 44, so 48.
			this.bodySize = HprofConstants.roundUp(2L * idSize + 4 + (long) this.count * idSize, 8);
			if (handler != null) {
				// The handler gets the element ids as they are in the dump; reading them moves the
				// stream to the end of the array.
				handler.visitObject(this, this.count);
				for (int i = 0; i < this.count; i++) {
					handler.visitReference(this, this.store.readId(), false, i);
				}
			}
		} else {
			// The element type byte decides the record type.
			setType(RecordType.fromCode(this.store.readUnsignedByte()));
			// primitive arrays are counted under the class of their record type
			this.classId = 0;
			// 0xC3 records carry no element bytes, so there is nothing to read or copy later.
			this.hasData = recordKind.kindCode != PRIMITIVE_ARRAY_NODATA;
			this.bodyOffset = this.store.getPosition();
			this.bodySize = HprofConstants.roundUp(2L * idSize + 4 + (long) this.count * getEntrySize(), 8);
			if (handler != null) {
				handler.visitObject(this, 0);
			}
		}
		setPendingRead(this.hasData);
		// Seeks past the elements either way, so the next record is read at the right place
		// whether or not the handler read them.
		this.store.seek(this.bodyOffset + (this.hasData ? (long) this.count * getEntrySize() : 0));
	}

	/**
	 * Reads the elements, those of object arrays as object indexes.
	 */
	@Override
	protected void readBody(ArrayVisitContext input, int byteCount) throws IOException {
		this.values.clear();
		// Object arrays are read in full since each element is a reference; primitive ones stop at
		// MAX_VALUES.
		readElements(input, this.values, getType(), getType() == RecordType.OBJECT_ARRAY ? this.count : Math.min(this.count, MAX_VALUES));
		if (getType() == RecordType.OBJECT_ARRAY) {
			for (int i = 0; i < this.values.size(); i++) {
				this.values.set(i, Long.valueOf(this.store.getAnalysis().lookupAddress((Long) this.values.get(i))));
			}
		}
	}

	@Override
	public long writeTo(ObjectTag objectTag, int fromIndex, long maxItems) throws IOException {
		// -1 when there are no element bytes, or when the elements are ids rather than values.
		if (!this.hasData || getType() == RecordType.OBJECT_ARRAY) {
			return -1;
		}
		// Never negative: with 10 elements, fromIndex 8 and maxItems 5, 2 are copied; fromIndex
		// past the end copies 0.
		long copied = Math.max(0, Math.min(maxItems, this.count - fromIndex));
		this.store.seek(this.bodyOffset + (long) fromIndex * getEntrySize());
		StreamUtil.copy(this.store, objectTag, copied * getEntrySize());
		return copied;
	}

	@Override
	public char[] readChars(int offset, int len) throws IOException {
		char[] result = new char[len];
		// Offsets count chars of 2 bytes each: offset 3 starts 6 bytes into the body.
		this.store.seek(this.bodyOffset + 2L * offset);
		for (int i = 0; i < len; i++) {
			result[i] = this.store.readChar();
		}
		return result;
	}
}
