// Stand-in for the JDK's Windows look and feel, which JDK builds for other platforms do not
// contain: jide-oss asks whether it is installed when it paints a StyledLabel. It never is here.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel {
    public static boolean isMnemonicHidden() {
        return false;
    }

    public String getName() {
        return "Windows";
    }

    public String getID() {
        return "Windows";
    }

    public String getDescription() {
        return "Windows look and feel (not available on this platform)";
    }

    public boolean isNativeLookAndFeel() {
        return false;
    }

    /**
     * False even on Windows, unlike the JDK's.
     */
    public boolean isSupportedLookAndFeel() {
        return false;
    }
}
