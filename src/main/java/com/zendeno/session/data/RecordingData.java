package com.zendeno.session.data;

/**
 * Recorded data of a session, such as the allocations in a snapshot.
 */
public interface RecordingData extends AnalysisData {

    /**
     * @return whether the data was recorded from the start to the end of the session
     */
    boolean isComplete();
}
