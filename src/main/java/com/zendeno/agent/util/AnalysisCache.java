package com.zendeno.agent.util;

import com.zendeno.core.util.files.FileUtil;

import java.io.File;

/**
 * The heap dump analysis kept beside a snapshot file in the folder "file.analysis". A folder
 * counts as an analysis when it holds check.dat. Cleaning up a snapshot file's analysis, and
 * preparing a file for a fresh analysis, both use delete.
 */
public class AnalysisCache {
    public static boolean exists(File file) {
        return new File(folderOf(file), "check.dat").isFile();
    }

    /**
     * Deletes the analysis folder of the file, if there is one; other folders of that name are
     * left alone. Returns false only if an analysis could not be deleted.
     */
    public static boolean delete(File file) {
        // A folder without check.dat is not an analysis, so it stays and true is returned.
        if (!exists(file)) {
            return true;
        }
        return FileUtil.delete(folderOf(file), true);
    }

    private static File folderOf(File file) {
        // The absolute path plus a suffix: "snap.hprof" in /dir gives "/dir/snap.hprof.analysis".
        return new File(file.getAbsolutePath() + ".analysis");
    }
}
