/*
 * Detail levels that each record whether an id is included; only TYPE_ONLY leaves it out.
 */
package com.zendeno.core.analysis;

public enum DetailLevel {
	TYPE_ONLY(false), 

	TYPE_AND_ID(true), 

	/**
	 * FULL and TYPE_AND_ID carry the same flag; nothing else in this enum tells them apart.
	 */
	FULL(true);

	// ---------------------------------------------------------------------------------------------------------------------------------	

	private final boolean includesId;

	// ---------------------------------------------------------------------------------------------------------------------------------	

	private DetailLevel(boolean includesId) {
		this.includesId = includesId;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	public boolean getIncludesId() {
		return this.includesId;
	}
}
