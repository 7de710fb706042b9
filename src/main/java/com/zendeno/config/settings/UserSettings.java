/*
 * Holds the user's last dialog choices and the recording profiles as mutable fields, each starting
 * non-null with a default. The getters return the held objects themselves, so changes made through
 * them alter these settings.
 */
package com.zendeno.config.settings;

import com.zendeno.settings.export.ExportSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user chose last in dialogs, and the recording profiles.
 */
public class UserSettings {

    private ExportDirectorySettings exportDirectorySettings = new ExportDirectorySettings();
    private ExportSettings exportSettings = new ExportSettings();
    /**
     * A raw list whose elements the getter's Javadoc names as RecordingProfile, though nothing
     * here checks their type.
     */
    private List recordingProfiles = new ArrayList();

    public ExportDirectorySettings getExportDirectorySettings() {
        return exportDirectorySettings;
    }

    public void setExportDirectorySettings(ExportDirectorySettings exportDirectorySettings) {
        this.exportDirectorySettings = exportDirectorySettings;
    }

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public void setExportSettings(ExportSettings exportSettings) {
        this.exportSettings = exportSettings;
    }

    /**
     * @return the {@link RecordingProfile}s
     */
    public List getRecordingProfiles() {
        // Returns the held list, not a copy, so adding to it changes the stored profiles.
        return recordingProfiles;
    }

    public void setRecordingProfiles(List recordingProfiles) {
        // Stores the given list as it is, even null, which the getter then returns.
        this.recordingProfiles = recordingProfiles;
    }
}
