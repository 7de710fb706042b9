/*
 * Maps the ordinal of each of the four listed StartMode constants to case numbers 1 to 4; other
 * entries stay 0. Each assignment catches NoSuchFieldError, so a constant missing from the loaded
 * enum leaves its entry unset without failing class initialization.
 */
package com.zendeno.frontend.startcenter;

// Ordinal lookup table for switches over StartMode.
class StartModeSwitchMap {
    static final int[] map = new int[StartMode.values().length];

    static {
        try {
            map[StartMode.APPSERVER.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            map[StartMode.LOCAL_ATTACH.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            map[StartMode.SNAPSHOT.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            map[StartMode.STARTCENTER.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
