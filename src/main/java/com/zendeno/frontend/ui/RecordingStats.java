/*
 * Computes what share of a recording profile's recordings are running, using the active recordings
 * of only the first session window. Each of the four recording kinds that the profile turns on
 * counts toward the total, and counts as running if that window's active recordings have it on.
 */
package com.zendeno.frontend.ui;

import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;

/**
 * How many of the recordings of a profile are running in the session windows.
 */
public class RecordingStats {
    private final int percent;

    private RecordingStats(int percent) {
        this.percent = percent;
    }

    public static RecordingStats forProfile(RecordingProfile profile) {
        SessionFrame frame = FrontendApplication.getInstance().getFirstFrame();
        if (frame == null) {
            // With no session window open, nothing can be running, so the result is 0.
            return new RecordingStats(0);
        }
        RecordingProfile active = frame.getStatusPanel().getActiveRecordings();
        int total = 0;
        int running = 0;
        if (profile.isRecordCpu()) {
            total++;
            running += active.isRecordCpu() ? 1 : 0;
        }
        if (profile.isRecordAllocations()) {
            total++;
            running += active.isRecordAllocations() ? 1 : 0;
        }
        if (profile.isRecordMonitors()) {
            total++;
            running += active.isRecordMonitors() ? 1 : 0;
        }
        if (profile.isRecordMethodStatistics()) {
            total++;
            running += active.isRecordMethodStatistics() ? 1 : 0;
        }
        // Integer division rounds down, so 1 of 3 gives 33 and 1 of 2 gives 50. A profile with no
        // recordings gives 0.
        return new RecordingStats(total == 0 ? 0 : running * 100 / total);
    }

    /**
     * 0 to 100.
     */
    public int getPercent() {
        return percent;
    }
}
