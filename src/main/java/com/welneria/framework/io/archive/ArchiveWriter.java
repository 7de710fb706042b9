package com.welneria.framework.io.archive;

import java.io.File;
import java.io.IOException;

/**
 * Writes files into an archive.
 */
public interface ArchiveWriter {
    /**
     * Adds a file, or a directory with its contents, under the path in the archive (with "/" as
     * separator).
     */
    void addFile(File file, String path) throws IOException;

    /**
     * Finishes the archive; files cannot be added afterwards.
     */
    void close() throws IOException;
}
