package com.zendeno.config.settings;

import com.zendeno.settings.export.ExportSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the views: which views a session shows, and how thread dumps are exported.
 */
public class ViewSettings {

    private List views = new ArrayList();
    /**
     * Starts with default export settings, so the getter returns null only after null was set.
     */
    private ExportSettings threadDumpExportSettings = new ExportSettings();

    /**
     * @return the configurations of the views of a session
     */
    public List getViews() {
        // The live list is returned; changes made through it change these settings.
        return views;
    }

    public void setViews(List views) {
        this.views = views;
    }

    public ExportSettings getThreadDumpExportSettings() {
        return threadDumpExportSettings;
    }

    public void setThreadDumpExportSettings(ExportSettings threadDumpExportSettings) {
        this.threadDumpExportSettings = threadDumpExportSettings;
    }
}
