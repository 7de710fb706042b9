/*
 * Concrete record without visit behaviour, created by HeapRecord.ofAddress.
 */
package com.zendeno.core.analysis;

import java.io.IOException;

final class NullRecord extends HeapRecord {
	@Override
	public void visit(HeapAnalysisBase analysisBase) throws IOException {
		throw new UnsupportedOperationException();
	}
}
