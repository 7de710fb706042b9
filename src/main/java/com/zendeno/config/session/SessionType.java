/*
 * Lists the session kinds, each with a display name, a launch or attach category and an icon file
 * name. toString returns the display name, so the constants can be shown directly in lists.
 */
package com.zendeno.config.session;

/**
 * The kinds of sessions.
 */
public enum SessionType {
    APPLICATION("Launched application", SessionCategory.LAUNCH, "session_application_16.png"),
    LOCAL_ATTACH("Attach to local JVM", SessionCategory.ATTACH, "session_local_attach_16.png"),
    REMOTE_ATTACH("Attach to remote JVM", SessionCategory.ATTACH, "session_remote_attach_16.png"),
    OFFLINE("Offline profiling", SessionCategory.LAUNCH, "session_offline_16.png"),
    /**
     * UNKNOWN counts as attach and has no icon, so getIconName returns null and the default icon
     * is used.
     */
    UNKNOWN("Unknown", SessionCategory.ATTACH, null);

    private final String displayName;
    private final SessionCategory category;
    private final String iconName;

    SessionType(String displayName, SessionCategory category, String iconName) {
        this.displayName = displayName;
        this.category = category;
        this.iconName = iconName;
    }

    public SessionCategory getCategory() {
        return category;
    }

    /**
     * @return the name of the icon of this type, or <code>null</code> for the default icon
     */
    public String getIconName() {
        return iconName;
    }

    public String toString() {
        return displayName;
    }
}
