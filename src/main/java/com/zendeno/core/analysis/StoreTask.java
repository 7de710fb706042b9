/*
 * In storing mode it calls the owner's analyze. If that succeeds and both an analysis folder and
 * target exist, it moves the worker to STORING and calls getFile; otherwise it only starts the
 * worker. Without storeResult it loads the stored analysis instead, and the result is always null.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.comm.control.CancelledException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Analyzes the snapshot and stores the analysis, or loads a stored analysis
 *
 */
class StoreTask implements Callable {
	
	final boolean storeResult;
	final File target;
	final HeapAnalysisBase owner;
	
	// ---------------------------------------------------------------------------------------------------------------------------------	
	
	
	StoreTask(final HeapAnalysisBase owner, boolean storeResult, final File target) {
		this.owner = owner;
		this.storeResult = storeResult;
		this.target = target;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------	
	
	@Override
	public Object call() throws CancelledException, IOException {
		
		if (this.storeResult) {
			// A false result means this task neither stages nor starts the worker.
			if (this.owner.analyze()) {
				
				if (this.owner.analysisFolder != null && this.target != null) {
					// setStage also runs start, so both branches lead to the owner's single
					// initial write.
					this.owner.worker.setStage(ProcessingStage.STORING);
	
					this.owner.getFile();
				} else {
					this.owner.worker.start();
				}
			}
		} else {
			this.owner.loadAnalysis();
		}
		
		return null;
	}
}
