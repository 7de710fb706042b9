package com.zendeno.config.warnings;

/**
 * Messages and questions that the user can choose not to see again.
 */
public enum WarningType {
    /**
     * Each constant needs its own WarningSetting to be switched off.
     */
    EXIT_APPLICATION_WARNING,
    APPLY_PROFILING_SETTINGS_QUESTION,
    CLOSE_SESSION_WARNING,
    CLOSE_SNAPSHOT_WARNING,
    CONFIG_SYNC_MESSAGE,
    QUICK_ATTACH_SAVE_SESSION,
    SESSION_OPEN_WARNING,
    SNAPSHOT_TYPE_WARNING,
    VM_CRASH_WARNING,
    VM_EXIT_WARNING,
    EMPTY_CLASSPATH_WARNING
}
