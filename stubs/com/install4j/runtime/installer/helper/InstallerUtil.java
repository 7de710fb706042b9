// Stand-in for the installer runtime's access to installer data files. There is no installer data
// here: the name is resolved against the working directory, where no such file normally exists.
package com.install4j.runtime.installer.helper;

import java.io.File;

public class InstallerUtil {
    public static File getInstallerFile(String name) {
        return new File(name).getAbsoluteFile();
    }
}
