package com.zendeno.core.model.result;

import com.zendeno.core.comm.response.Response;

/**
 * Result of a heap inspection.
 */
public abstract class AnalysisResult extends Response {
}
