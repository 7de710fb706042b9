/*
 * The ways the start center can be entered. Each mode has a title, which toString returns, and a
 * description. Both are used to build command links, one per mode in declaration order, with
 * STARTCENTER marked as the default. StartCenterDialog.openMode maps each mode to one of its tabs.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.commandlink.CommandLink;

import java.util.ArrayList;
import java.util.List;

public enum StartMode {
    STARTCENTER("Profile a demo session or a saved session",
            "ZendeNo comes with several pre-configured demo sessions. " +
            "You can start them to explore ZendeNo's features."),

    LOCAL_ATTACH("Attach to a locally running JVM",
            "ZendeNo can attach to all locally started JVMs and profile them on the fly, without the need " +
            "for making modifications and restarting them. Some features are not supported in attach mode."),

    APPSERVER("Profile an application server, locally or remotely",
            "ZendeNo features extensive support for all major application servers. Both application servers " +
            "running on this computer and on remote computers are supported."),

    SNAPSHOT("Open a snapshot",
            "ZendeNo can save snapshots with all profiling results that can be opened later on." +
            "Also, it can open HPROF and PHD snapshots.");

    private String title;

    private String description;

    /**
     * One link per constant, in the order the constants are declared.
     */
    public static List createCommandLinks() {
        List result = new ArrayList();
        StartMode[] values = values();
        for (int i = 0; i < values.length; i++)
            result.add(values[i].toCommandLink());
        return result;
    }

    private StartMode(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public CommandLink toCommandLink() {
        // The mode itself is passed along with the title, so a clicked link can be traced back to
        // its mode.
        CommandLink link = new CommandLink(title, this).setDescription(description);
        // Only the STARTCENTER link is marked as the default choice.
        if (this == STARTCENTER)
            link.setDefault(true);
        return link;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Returns the title, so the mode shows its title wherever it is turned into text.
        return title;
    }
}
