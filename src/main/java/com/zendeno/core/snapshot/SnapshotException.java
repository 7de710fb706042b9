/*
 * Signals that a snapshot file could not be validated, opened or loaded.
 */
package com.zendeno.core.snapshot;

public class SnapshotException extends Exception {
	public SnapshotException(String message) {
		super(message);
	}

	public SnapshotException(String message, Throwable cause) {
		super(message, cause);
	}

	public SnapshotException(Throwable cause) {
		super(cause);
	}
}
