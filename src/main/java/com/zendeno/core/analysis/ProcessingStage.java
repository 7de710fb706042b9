/*
 * Stages of background analysis in ordinal order, each with a description used in error reports.
 * ProgressTask compares ordinals, so the declaration order is significant: BLOCKING comes first
 * and FINISHED last.
 */
package com.zendeno.core.analysis;

public enum ProcessingStage {
	BLOCKING("blocking"), 
	DOMINATOR_TREE("biggest object calculation"),
	STORING("analysis storage"),
	/**
	 * FINISHED ends ProgressTask's polling loop whatever stage is awaited.
	 */
	FINISHED("finished");
	
	
	private final String description;
	
	
	
	// ---------------------------------------------------------------------------------------------------------------------------------	
	
	
	private ProcessingStage(String s) {
		this.description = s;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------	
	
	public String getDescription() {
		return this.description;
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------------------------	

}
