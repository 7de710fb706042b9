/*
 * Runs an analysis Callable, routing its progress reports and tracking which stage it is in. While
 * the stage is BLOCKING, reports go straight to the owner on the reporting thread. After setStage
 * moves to a background stage, the latest report is kept pending and forwarded by a thread polling
 * in waitForStage. doneLatch lets waitForStage(BLOCKING) return as soon as the work leaves the
 * blocking stage, or when run ends. A failure is stored with the stage it happened in, and start
 * makes the owner's initial write happen once.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.comm.control.CancelledException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provider for progress when calculating analyzations
 *
 */
public class ProgressTask implements Runnable {
	/**
	 * Work executed by run; its return value is discarded.
	 */
	private final Callable work;
	private HeapAnalysisBase owner;
	/**
	 * Written by the working thread and read by waitForStage's poller, hence volatile; it stays
	 * BLOCKING unless backgroundStages is set or run ends.
	 */
	private volatile ProcessingStage stage = ProcessingStage.BLOCKING;
	private volatile Throwable failure;
	/**
	 * Stage in effect when work threw; it stays BLOCKING when nothing failed.
	 */
	private volatile ProcessingStage finalStage = ProcessingStage.BLOCKING;
	/**
	 * Last state and value passed to updateProgress, used only to drop repeats.
	 */
	private ProgressPhase lastState;
	/**
	 * Latest report made after leaving BLOCKING, forwarded by waitForStage; null until one is
	 * made.
	 */
	private volatile ProgressPhase pendingState;
	private int lastValue;
	private volatile int pendingValue;
	private final boolean backgroundStages;
	/**
	 * Released once, either by the first setStage with backgroundStages or by the end of run;
	 * later countDown calls have no effect.
	 */
	private final CountDownLatch doneLatch = new CountDownLatch(1);
	/**
	 * Makes writeInitial run only for the first start call, whichever thread makes it.
	 */
	private AtomicBoolean started = new AtomicBoolean();
	private long startNanos = System.nanoTime();

	/**
	 * True only when the system property zendeno.benchmark is set to true in any letter case; it
	 * is read once at class load.
	 */
	private static final boolean BENCHMARK = Boolean.getBoolean("zendeno.benchmark");

	// ---------------------------------------------------------------------------------------------------------------------------------

	ProgressTask(HeapAnalysisBase owner, boolean backgroundStages, Callable work) {
		this.owner = owner;
		this.backgroundStages = backgroundStages;
		this.work = work;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public void reportProgress(ProgressPhase state, long i) {
		// Narrows the long to int before the repeat check; the callers here pass percentages.
		updateProgress(state, (int) i);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public void updateProgress(ProgressPhase state, int i) {

		// avoid reporting the same thing twice in a row

		if (state != lastState || i != lastValue) {
			lastState = state;
			lastValue = i;

			// In BLOCKING the report goes to the owner at once on this thread; later it only
			// overwrites the pending pair for the poller.
			if (stage == ProcessingStage.BLOCKING) {
				owner.reportProgressInt(state, i);
			} else {
				pendingState = state;
				pendingValue = i;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public Throwable getFailure() {
		return failure;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public ProcessingStage getFinalStage() {
		return finalStage;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * called from the background task
	 */

	public void setStage(ProcessingStage stage) throws IOException {
		// The first setStage call also triggers the owner's initial write.
		start();

		// Without backgroundStages the stage stays BLOCKING, so reports keep going straight to the
		// owner and the latch waits for run to finish.
		if (backgroundStages) {
			this.stage = stage;

			if (BENCHMARK && stage == ProcessingStage.DOMINATOR_TREE) {
				System.out.println("BLOCKING TIME: " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
			}

			// Lets waitForStage(BLOCKING) return once the work reaches any background stage.
			doneLatch.countDown();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * waits until the given stage is over, forwarding pending progress in the meantime
	 */
	void waitForStage(ProcessingStage stage) {
		if (stage == ProcessingStage.BLOCKING) {

			try {
				// An interruption while waiting becomes a RuntimeException.
				doneLatch.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}

		} else {

			boolean updateBlock = false;

			// Polls every 100 ms while the current stage is at or before the requested one and not
			// FINISHED, so the loop always ends once run() completes.
			while (this.stage != ProcessingStage.FINISHED && this.stage.ordinal() <= stage.ordinal()) {
				updateBlock = true;

				try {
					// Forwards the latest pending pair on every poll, so the same values may be
					// sent more than once.
					if (pendingState != null) {
						owner.reportProgressInt(pendingState, pendingValue);
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException excp) {
						// An interrupt is printed and polling continues.
						excp.printStackTrace();
					}
				} catch (CancelledException exc) {
					throw exc;
				}
			}

			// After at least one poll, and when the awaited stage is STORING or earlier, progress
			// is reset to COLLECTING_DATA at 0. Waiting for DOMINATOR_TREE ends once the stage
			// reaches STORING and sends that reset; waiting for FINISHED never does.
			if (updateBlock && stage.ordinal() <= ProcessingStage.STORING.ordinal()) {
				owner.reportProgressInt(ProgressPhase.COLLECTING_DATA, 0);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * runs the work, recording a failure and the stage it happened in
	 */

	@Override
	public void run() {
		try {
			work.call();
		} catch (Throwable t) {
			// Any Throwable, errors included, is kept together with the stage in effect at that
			// moment.
			failure = t;
			finalStage = stage;
		} finally {
			// Set in all cases, so waitForStage's loop ends and the latch is released even if
			// setStage was never called.
			stage = ProcessingStage.FINISHED; // sentinel value
			
			if (BENCHMARK)
				System.out.println("TOTAL TIME: " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
			
			doneLatch.countDown();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public void start() throws IOException {
		if (!started.getAndSet(true)) {
			owner.writeInitial();
		}
	}
}
