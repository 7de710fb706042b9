package com.zendeno.frontend.timeline;

import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;

import javax.swing.JOptionPane;

/**
 * Controls the recordings of a session window: starts the recordings of a recording profile,
 * stops all recordings and saves the running recordings as a new profile.
 */
public class TimelinePanel {
    private final SessionFrame frame;
    /**
     * Updated with every state this window sends, so a saved profile holds what was switched on
     * here.
     */
    private final RecordingProfile activeRecordings = new RecordingProfile();

    public TimelinePanel(SessionFrame frame) {
        this.frame = frame;
    }

    /**
     * The recordings that were started through this window and are still running.
     */
    public RecordingProfile getActiveRecordings() {
        return activeRecordings;
    }

    public void startRecordingProfile(RecordingProfile profile) {
        // A recording the profile does not include is left as it is, not stopped.
        setRecordings(profile.isRecordCpu(), profile.isRecordAllocations(), profile.isRecordMonitors(), profile.isRecordMethodStatistics(), true);
    }

    public void stopAllRecordings() {
        // Every kind of recording is selected, each with the state off.
        setRecordings(true, true, true, true, false);
    }

    /**
     * Sends the selected recordings with the new state to the session.
     */
    private void setRecordings(boolean cpu, boolean allocations, boolean monitors, boolean methodStatistics, boolean enabled) {
        SessionManager manager = frame.getAnalysisController();
        if (cpu) {
            manager.setRecordCpu(enabled);
            activeRecordings.setRecordCpu(enabled);
        }
        if (allocations) {
            manager.setRecordAlloc(enabled);
            activeRecordings.setRecordAllocations(enabled);
        }
        if (monitors) {
            manager.setRecordMonitors(enabled);
            activeRecordings.setRecordMonitors(enabled);
        }
        if (methodStatistics) {
            manager.setRecordMethodStatistics(enabled);
            activeRecordings.setRecordMethodStatistics(enabled);
        }
        // Runs after the states change, so the window's actions reflect them.
        frame.updateActionStates();
    }

    /**
     * Asks for a name and adds the running recordings as a profile to the settings.
     */
    public void saveRecordingsAsProfile() {
        String name = JOptionPane.showInputDialog(frame.getWindow(), "Please enter a name for the recording profile:",
                "Save Recording Profile", JOptionPane.PLAIN_MESSAGE);
        // Cancel returns null. A blank name saves nothing.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        RecordingProfile profile = new RecordingProfile();
        profile.setName(name.trim());
        profile.setRecordCpu(activeRecordings.isRecordCpu());
        profile.setRecordAllocations(activeRecordings.isRecordAllocations());
        profile.setRecordMonitors(activeRecordings.isRecordMonitors());
        profile.setRecordMethodStatistics(activeRecordings.isRecordMethodStatistics());
        AppSettings settings = AppSettings.getInstance();
        settings.getSessionConfig().getRecordingProfiles().add(profile);
        // Written to disk at once, so the new profile outlasts the session.
        settings.save();
    }
}
