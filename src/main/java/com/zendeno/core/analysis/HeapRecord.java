/*
 * Holds one heap entry's reference type, address, allocation time and retained size, and
 * serializes them. Subclasses supply visit, which hands the record to a HeapAnalysisBase. write
 * and read must stay in step: an int type code, then three longs, with the address converted
 * between internal and external form on each side.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.heap.ReferenceType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class HeapRecord {
	public abstract void visit(HeapAnalysisBase analysisBase) throws IOException;

	protected ReferenceType type;
	protected long address;
	protected long allocationTime;
	protected long retainedSize;

	public long getRetainedSize() {
		return retainedSize;
	}

	public void setRetainedSize(long retainedSize) {
		this.retainedSize = retainedSize;
	}

	public ReferenceType getType() {
		return type;
	}

	public long getAllocationTime() {
		return allocationTime;
	}

	public void setAllocationTime(long allocationTime) {
		this.allocationTime = allocationTime;
	}

	public long getAddress() {
		return address;
	}

	public void setAddress(long address) {
		this.address = address;
	}

	public void write(DataOutput dout, HeapAnalysisBase analysisBase) throws IOException {
		dout.writeInt(type.getCode());
		// The address passes through the address mapping, so read
		// must apply toInternalAddress to undo it.
		dout.writeLong(analysisBase.toAddressFromInternal(address));
		dout.writeLong(allocationTime);
		dout.writeLong(retainedSize);
	}

	/**
	 * Fills this instance in place and returns it, so the call can be chained after creating an
	 * empty record.
	 */
	public HeapRecord read(DataInput din, HeapAnalysisBase analysisBase) throws IOException {
		type = ReferenceType.fromCode(din.readInt());
		address = analysisBase.toInternalAddress(din.readLong());
		allocationTime = din.readLong();
		retainedSize = din.readLong();
		return this;
	}

	/**
	 * Builds a bare INSTANCES record with only the address set. Its visit throws
	 * UnsupportedOperationException, so it must not be visited.
	 */
	public static HeapRecord ofAddress(long address) {
		HeapRecord result = new NullRecord();
		result.type = ReferenceType.INSTANCES;
		result.address = address;
		return result;
	}
}
