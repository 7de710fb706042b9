package com.zendeno.config.settings;

/**
 * Where the integration into an IDE was last installed.
 */
public class IdeIntegrationSettings {

    /**
     * Both start as empty strings rather than null.
     */
    private String directory = "";
    private String homeDirectory = "";

    /**
     * @return the chosen installation or config directory of the IDE
     */
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * @return the home directory of the IDE
     */
    public String getHomeDirectory() {
        return homeDirectory;
    }

    public void setHomeDirectory(String homeDirectory) {
        this.homeDirectory = homeDirectory;
    }
}
