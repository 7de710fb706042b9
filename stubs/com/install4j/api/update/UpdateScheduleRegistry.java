// Stand-in for the installer runtime's update schedule: no update check is ever due.
package com.install4j.api.update;

public class UpdateScheduleRegistry {
    public static boolean checkAndReset() {
        return false;
    }
}
