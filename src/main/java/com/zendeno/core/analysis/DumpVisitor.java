/*
 * Callbacks a dump pass makes for objects, reference records and progress positions; each may
 * throw IOException.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

public abstract class DumpVisitor {
	public abstract void onObject(HeapObject item) throws IOException;
	public abstract void onReference(HeapRecord record) throws IOException;
	public abstract void onProgress(long progress) throws IOException;
}
