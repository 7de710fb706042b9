package com.zendeno.frontend.elevation;

import com.welneria.framework.platform.PlatformUtil;
import com.zendeno.frontend.Dialogs;

import javax.swing.JOptionPane;

/**
 * Whether the GUI runs with administrator rights, which attaching to a JVM that runs as a service
 * or with administrator rights needs. Only Windows restricts this; elsewhere the GUI counts as
 * elevated.
 */
public class ElevationCheck {
    private ElevationCheck() {
    }

    /**
     * On Windows the rights are only known through the native helper, which is not available, so
     * the GUI counts as not elevated there.
     */
    public static boolean isElevated() {
        // Always false on Windows, so check() shows its message there on every call.
        return !PlatformUtil.isWindows();
    }

    /**
     * Tells the user how to attach when the GUI is not elevated.
     */
    public static void check() {
        // Only on Windows, because isElevated is true on every other platform.
        if (!isElevated()) {
            Dialogs.showMessage(null, "Administrator rights", "Attaching to a JVM that runs with administrator rights or as a service\n" +
                    "requires that the ZendeNo GUI is started as an administrator.", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
