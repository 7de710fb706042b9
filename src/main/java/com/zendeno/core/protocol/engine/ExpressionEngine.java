package com.zendeno.core.protocol.engine;

import com.zendeno.core.comm.control.AnalysisSession;

/**
 * A host of a heap analysis that can evaluate expressions and toString() on heap objects; its
 * evaluate answers query batches (MatchSpec) with a QueryResponse.
 */
public interface ExpressionEngine extends AnalysisSession {
}
