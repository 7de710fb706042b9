/*
 * Supplies a File on demand; getting it may throw IOException.
 */
package com.zendeno.core.util;

import java.io.File;
import java.io.IOException;

public interface FileSource {
    File getFile() throws IOException;
}
