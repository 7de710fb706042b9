/*
 * Turns a read position into a decompression percentage that it reports through the owner.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.util.io.ProgressListener;

class DecompressProgress implements ProgressListener {
	final CompressedFileSnapshot owner;
	final long totalLength;

	// ---------------------------------------------------------------------------------------------------------------------------------

	DecompressProgress(CompressedFileSnapshot owner, long totalLength) {
		this.owner = owner;
		this.totalLength = totalLength;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void update(long pos) {
		// Multiplies before dividing, so position 50 of totalLength 200 gives 25. A totalLength of
		// 0 makes the division throw ArithmeticException.
		this.owner.reportProgress(ProgressPhase.DECOMPRESSING_SNAPSHOT, pos * 100 / this.totalLength);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
}
