package com.zendeno.core.analysis.format.binary;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.HeapRecord;

import java.io.IOException;

/**
 * GC root of a dump that holds no root records, such as a portable heap dump. Its roots are made
 * up by the analysis and only read back from a stored analysis, so it is never visited.
 */
public class BinaryHeapRecord extends HeapRecord {
	@Override
	public void visit(HeapAnalysisBase analysisBase) throws IOException {
		// Its roots are only read back from a stored analysis, so a visit here is never expected.
		throw new UnsupportedOperationException();
	}
}
