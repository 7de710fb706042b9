/*
 * Runs the owner's worker on the calling thread and then reports any failure it recorded, naming
 * the stage where it happened. The report goes to the owner's progress listener when there is one,
 * or otherwise to standard error with a stack trace.
 */
package com.zendeno.core.analysis;

class ErrorReportingRunner implements Runnable {
	final HeapAnalysisBase owner;

	// ---------------------------------------------------------------------------------------------------------------------------------

	ErrorReportingRunner(HeapAnalysisBase owner) {
		this.owner = owner;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void run() {

		this.owner.worker.run();

		Throwable throwable = this.owner.worker.getFailure();
		
		if (throwable != null) {
			
			ProcessingStage stage = this.owner.worker.getFinalStage();
			
			// A failure recorded in the BLOCKING stage is not reported here; only failures in
			// later stages are.
			if (stage != ProcessingStage.BLOCKING) {
				if (this.owner.progress != null) {
					this.owner.progress.onError(throwable, stage.getDescription());
				} else {
					System.err.println("background exception in " + stage.getDescription());
					throwable.printStackTrace();
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

}
