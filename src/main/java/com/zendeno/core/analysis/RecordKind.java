/*
 * Mutable holder that a reader fills with a decoded kind and its raw code.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.heap.RecordType;

public class RecordKind {
	public RecordType kind;
	public int kindCode;
}
