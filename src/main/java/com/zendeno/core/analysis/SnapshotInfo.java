package com.zendeno.core.analysis;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.RecordType;

/**
 * Describes one snapshot record: its type, source, count, size, offset and flags.
 */
public interface SnapshotInfo {
	RecordType getType();
	CodeLocation getSource();
	int getCount();
	long getSize();
	long getOffset();
	int getFlags();
}
