package com.zendeno.frontend.wizard;

import com.install4j.api.screens.Console;

import java.io.File;

/**
 * Checks a file chosen on a FileLocatePage and may replace it.
 */
public interface FileSelectionListener {
    /**
     * @param console the console in console mode, null in the GUI
     * @return the file to use, or null to reject the choice
     */
    File select(File file, Console console);
}
