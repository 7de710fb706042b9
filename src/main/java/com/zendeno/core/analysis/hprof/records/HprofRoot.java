package com.zendeno.core.analysis.hprof.records;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.analysis.hprof.tags.RootTags;
import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.d.hprof.HprofHeapReader;
import com.zendeno.core.heap.ReferenceType;

import java.io.IOException;

/**
 * A GC root sub-record of an HPROF heap dump. The address is the id of the root object, the
 * allocation time holds the thread serial and the retained size the frame number in the stack
 * trace of that thread, for roots that name them.
 */
public class HprofRoot extends HeapRecord {

	/**
	 * Reads one root sub-record, starting at its tag.
	 */
	public HprofRoot read(HprofHeapReader reader) throws IOException {
		DataStream input = reader.getHeapIndex();
		// Read unsigned so that the Android tags (0x89 and up) and 0xFF compare as the positive
		// constants.
		int tag = input.readUnsignedByte();
		this.address = input.readId();
		// The record object is reused, so fields are reset; roots without a thread serial or frame
		// keep 0.
		this.allocationTime = 0;
		this.retainedSize = 0;
		switch (tag) {
			case RootTags.ROOT_JNI_GLOBAL:
				this.type = ReferenceType.JNI_GLOBAL;
				// the id of the global reference itself
				input.readId();
				break;
			case RootTags.ROOT_JNI_LOCAL:
			case RootTags.ROOT_JAVA_FRAME:
				this.type = tag == RootTags.ROOT_JNI_LOCAL ? ReferenceType.JNI_LOCAL : ReferenceType.JAVA_FRAME;
				// Thread serial, then frame number in the stack trace of that thread.
				this.allocationTime = input.readInt();
				this.retainedSize = input.readInt();
				break;
			case RootTags.ROOT_NATIVE_STACK:
			case RootTags.ROOT_THREAD_BLOCK:
				this.type = tag == RootTags.ROOT_NATIVE_STACK ? ReferenceType.NATIVE_STACK : ReferenceType.THREAD_BLOCK;
				// Only the thread serial follows the id.
				this.allocationTime = input.readInt();
				break;
			case RootTags.ROOT_STICKY_CLASS:
				this.type = ReferenceType.STICKY_CLASS;
				break;
			case RootTags.ROOT_MONITOR_USED:
				this.type = ReferenceType.MONITOR_USED;
				break;
			case RootTags.ROOT_THREAD_OBJECT:
				this.type = ReferenceType.THREAD_OBJECT;
				this.allocationTime = input.readInt();
				// the stack trace serial; the frames of the thread are found by its thread serial
				input.readInt();
				break;
			case RootTags.ROOT_JNI_MONITOR:
				// Counted as a monitor root; its thread serial is kept and the int after it is
				// not.
				this.type = ReferenceType.MONITOR_USED;
				this.allocationTime = input.readInt();
				input.readInt();
				break;
			// For any other tag only the id is read.
			default:
				this.type = ReferenceType.UNKNOWN;
		}
		return this;
	}

	@Override
	public void visit(HeapAnalysisBase analysisBase) throws IOException {
		// Only works when the analysis is an HprofHeapReader; any other analysis throws
		// ClassCastException.
		read((HprofHeapReader) analysisBase);
	}
}
