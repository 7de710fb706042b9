package com.zendeno.core.util;

import java.io.File;
import java.io.IOException;

/**
 * A writer whose data ends up in a file.
 */
public interface FileBacked {
    File getOutputFile() throws IOException;
}
