/*
 * Holds application-wide options as a bean. Each property has a getter, a setter and a default set
 * at construction, so a fresh instance already holds usable values and a reader can replace any of
 * them. Warning settings live in a map from WarningType to WarningSetting that getWarning fills on
 * first use.
 */
package com.zendeno.config.settings;

import com.zendeno.config.warnings.WarningSetting;
import com.zendeno.config.warnings.WarningType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings that hold for all sessions.
 */
public class GeneralSettings {

    private boolean removeUnreferenced;
    /**
     * Retained sizes and analysis caching start on; removing unreferenced objects starts off.
     */
    private boolean retainedSizesEnabled = true;
    private boolean cacheAnalysis = true;
    /**
     * Holds JvmConfiguration objects; the getter returns this list without a copy, so callers edit
     * it in place.
     */
    private List jvmConfigurations = new ArrayList();
    private DirectorySetting snapshotDirectory = new DirectorySetting();
    private IdeIntegrationSettings ideaSettings = new IdeIntegrationSettings();
    private IdeIntegrationSettings jDeveloperSettings = new IdeIntegrationSettings();
    private Map warnings = new HashMap();

    public boolean isRetainedSizesEnabled() {
        return retainedSizesEnabled;
    }

    public void setRetainedSizesEnabled(boolean retainedSizesEnabled) {
        this.retainedSizesEnabled = retainedSizesEnabled;
    }

    public boolean isRemoveUnreferenced() {
        return removeUnreferenced;
    }

    public void setRemoveUnreferenced(boolean removeUnreferenced) {
        this.removeUnreferenced = removeUnreferenced;
    }

    /**
     * @return whether the analysis of a snapshot is kept beside it for the next time
     */
    public boolean isCacheAnalysis() {
        return cacheAnalysis;
    }

    public void setCacheAnalysis(boolean cacheAnalysis) {
        this.cacheAnalysis = cacheAnalysis;
    }

    /**
     * @return the {@link JvmConfiguration}s
     */
    public List getJvmConfigurations() {
        return jvmConfigurations;
    }

    public void setJvmConfigurations(List jvmConfigurations) {
        this.jvmConfigurations = jvmConfigurations;
    }

    /**
     * @return the directory snapshots were last opened from
     */
    public DirectorySetting getSnapshotDirectory() {
        return snapshotDirectory;
    }

    public void setSnapshotDirectory(DirectorySetting snapshotDirectory) {
        this.snapshotDirectory = snapshotDirectory;
    }

    public IdeIntegrationSettings getIdeaSettings() {
        return ideaSettings;
    }

    public void setIdeaSettings(IdeIntegrationSettings ideaSettings) {
        this.ideaSettings = ideaSettings;
    }

    public IdeIntegrationSettings getJDeveloperSettings() {
        return jDeveloperSettings;
    }

    public void setJDeveloperSettings(IdeIntegrationSettings jDeveloperSettings) {
        this.jDeveloperSettings = jDeveloperSettings;
    }

    /**
     * @return whether the message is still shown; the setting is made on first use
     */
    public synchronized WarningSetting getWarning(WarningType type) {
        // The first call for a type creates and stores a setting, so later calls and getWarnings
        // see the same object; synchronization keeps two threads from each creating one for the
        // same type.
        WarningSetting warning = (WarningSetting) warnings.get(type);
        if (warning == null) {
            warning = new WarningSetting();
            warnings.put(type, warning);
        }
        return warning;
    }

    public Map getWarnings() {
        return warnings;
    }

    /**
     * Replaces the whole map; settings that getWarning made in the old map are no longer reached
     * through this object.
     */
    public void setWarnings(Map warnings) {
        this.warnings = warnings;
    }
}
