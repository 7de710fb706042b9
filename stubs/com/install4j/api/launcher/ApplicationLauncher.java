// Stand-in for the installer runtime's launcher of other installed applications (setup wizard,
// download helper). No installer runtime is present, so there is nothing to launch.
package com.install4j.api.launcher;

import java.awt.Window;
import java.io.IOException;

public class ApplicationLauncher {

    /**
     * How an in-process application shows its window.
     */
    public enum WindowMode {
        DIALOG, FRAME
    }

    /**
     * Told when a launched application has ended.
     */
    public interface Callback {
        void exited(int exitValue);
    }

    /**
     * There are no installed launchers here, so this always fails.
     */
    public static void launchApplication(String id, String[] arguments, boolean wait, Callback callback)
            throws IOException {
        throw new IOException("No launcher with id " + id + " is installed");
    }

    /**
     * There are no installed launchers here: nothing is run and the callback is not called.
     */
    public static void launchApplicationInProcess(String id, String[] arguments, Callback callback,
                                                  WindowMode windowMode, Window parent) {
    }
}
