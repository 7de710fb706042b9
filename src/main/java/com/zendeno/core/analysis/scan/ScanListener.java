package com.zendeno.core.analysis.scan;

import java.io.IOException;

/**
 * Receives every entry of an object index when the index is scanned, and the progress of the scan
 * in percent.
 */
public abstract class ScanListener {
	/**
	 * index is the object index of the entry.
	 */
	public abstract void onRecord(int index, ScanRecord record) throws IOException;
	public abstract void onProgress(int progress);
}
