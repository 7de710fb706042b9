package com.zendeno.core.analysis;

import com.zendeno.core.analysis.storage.StorageOutput;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

/**
 * Visits objects and their references while a dump is read, and decides which record types it
 * handles.
 */
public abstract class ObjectHandler {
	public abstract void visitReference(HeapItem obj, long reference, boolean weak, int fieldIndex) throws IOException;
	public abstract boolean accepts(RecordType type);
	
	// ---------------------------------------------------------------------------------------------------------------------------------
	
	public void writeObject(HeapItem obj, StorageOutput out, FieldInfo field, int objectId) throws IOException {
		// The default implementation writes no value and only moves the output past the field.
		field.skipValue(out);		
	}

	// ---------------------------------------------------------------------------------------------------------------------------------



	public abstract void visitObject(HeapItem obj, int pos) throws IOException;
	
	// ---------------------------------------------------------------------------------------------------------------------------------
	
	public void writeStage(RecordBase rec, StorageOutput out, int objectId) throws IOException {
		// Skips one fixed-size entry per object id, so the entry size is multiplied by objectId;
		// the cast to long keeps large ids from overflowing int.
		out.advance((long) rec.getEntrySize() * objectId);
	}
		
	// ---------------------------------------------------------------------------------------------------------------------------------
}
