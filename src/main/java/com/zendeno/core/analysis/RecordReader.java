/*
 * Decodes one heap record: it reads a kind code, picks one of three factory objects by kind, names
 * it from the context, and lets it read its own body. The same three objects are returned on every
 * call, so each returned HeapObject is overwritten by the next readRecord and must be used before
 * then. Subclasses can override readKind or readKindByte to change how the kind is encoded.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.InstanceBase;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;

public abstract class RecordReader {
	private ClassBase concreteFactory;
	private InstanceBase instanceOfFactory;
	private RecordBase defaultFactory;
	/**
	 * Shared across calls; readKind overwrites both fields each time.
	 */
	private RecordKind kindHolder = new RecordKind();

	protected RecordReader(ClassBase concreteFactory, InstanceBase instanceOfFactory, RecordBase defaultFactory) {
		this.concreteFactory = concreteFactory;
		this.instanceOfFactory = instanceOfFactory;
		this.defaultFactory = defaultFactory;
	}

	public HeapObject readRecord(HeapAnalysisBase analysisBase, HeapContext context, DetailLevel detailLevel, ObjectHandler objectHandler, boolean instancePass) throws IOException {
		readKind(analysisBase.getHeapIndex(), kindHolder);

		// When the code maps to no kind, null is returned before any body is read.
		if (kindHolder.kind == null) {
			return null;
		}

		HeapObject newObj;
		switch (kindHolder.kind) {
			case CONCRETE_CLASS:
				newObj = concreteFactory;
			break;
			case INSTANCE_OF_CLASS:
				newObj = instanceOfFactory;
			break;
			default:
				newObj = defaultFactory;
				// The default factory serves every other kind, so its type is set from the decoded
				// kind before it reads.
				defaultFactory.setType(kindHolder.kind);
		}

		newObj.computeName(context);
		newObj.setAddressable(analysisBase.isAddressable());

		// A handler that rejects this kind is dropped for this record only; the parameter is
		// local, so later calls still receive the caller's handler.
		if (objectHandler != null && !objectHandler.accepts(kindHolder.kind)) {
			objectHandler = null;
		}

		newObj.read(analysisBase, detailLevel, objectHandler, instancePass, kindHolder);

		return newObj;
	}

	protected void readKind(DataStream is, RecordKind kh) throws IOException {
		kh.kindCode = readKindByte(is);
		kh.kind = RecordType.fromCode(kh.kindCode);
	}

	protected short readKindByte(DataStream is) throws IOException {
		// Reads one unsigned byte in the range 0 to 255, widened to short so it keeps its value
		// without sign loss.
		return (short) is.readUnsignedByte();
	}
}
