/*
 * Counts ticks of the retained-size calculation and reports progress in the 40 to 100 range.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.dump.Tick;
import com.zendeno.core.comm.progress.ProgressPhase;

class RetainedSizeProgress implements Tick {
	long count;
	final long total;
	final HeapAnalysisBase owner;

	// ---------------------------------------------------------------------------------------------------------------------------------	

	RetainedSizeProgress(HeapAnalysisBase analysis, long totalItems) {
		this.owner = analysis;
		this.total = totalItems;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void tick() {
		++this.count;
		// Reports only on every 300th tick: with total 3000, tick 300 gives 40 + 60 * 300 / 3000 =
		// 46, and tick 3000 gives 100.
		if (this.count % 300 == 0) {
			this.owner.reportProgress(ProgressPhase.CALCULATING_RETAINED_SIZE, 40 + 60 * this.count / this.total);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

}
