// Stand-in for the installer runtime's single-instance startup notification. The listener is kept;
// without a native launcher no second start reaches it.
package com.install4j.api.launcher;

public class StartupNotification {

    public interface Listener {
        void startupPerformed(String parameters);
    }

    private static Listener listener;

    public static void registerStartupListener(Listener startupListener) {
        listener = startupListener;
    }
}
