package com.zendeno.core.analysis.scan;

/**
 * The entry of one object in the object index: its index and the number of references to it.
 */
public class ScanRecord {
	private final int incomingCount;

	// ---------------------------------------------------------------------------------------------------------------------------------

	public ScanRecord(int index, int incomingCount) {
		this.incomingCount = incomingCount;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * References from other objects and from GC roots, counted while the dump was read.
	 */
	public int getIncomingCount() {
		return this.incomingCount;
	}
}
