/*
 * Per-object callbacks for a heap pass. visitObject is called for an object with its position, and
 * visitReference for a reference it holds, with the field index and weak flag. accepts selects
 * record types. The two write methods default to advancing a DataStream past data instead of
 * writing it.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

public abstract class ObjectHandler {
	public abstract void visitReference(HeapObject obj, long reference, boolean weak, int fieldIndex) throws IOException;
	public abstract boolean accepts(RecordType type);
	
	// ---------------------------------------------------------------------------------------------------------------------------------
	
	public void writeObject(HeapObject obj, DataStream out, FieldInfo field, int objectId) throws IOException {
		// By default this advances out past the field's value without writing anything.
		field.skipValue(out);		
	}

	// ---------------------------------------------------------------------------------------------------------------------------------



	public abstract void visitObject(HeapObject obj, int pos) throws IOException;
	
	// ---------------------------------------------------------------------------------------------------------------------------------
	
	public void writeStage(RecordBase rec, DataStream out, int objectId) throws IOException {
		// Skips entry size times objectId, so entry size 16 and objectId 3 skip 48. The long cast
		// comes before the multiply, so 100 000 000 entries of 32 give 3 200 000 000 without int
		// overflow.
		out.skip((long) rec.getEntrySize() * objectId);
	}
		
	// ---------------------------------------------------------------------------------------------------------------------------------
}
