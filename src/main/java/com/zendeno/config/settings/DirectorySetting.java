package com.zendeno.config.settings;

/**
 * A directory that is remembered between runs, such as the one snapshots were last opened from.
 */
public class DirectorySetting {

    /**
     * Starts at the home directory read when the object is created.
     */
    private String path = System.getProperty("user.home");

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
