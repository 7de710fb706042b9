package com.zendeno.core.util.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.zendeno.core.util.io.IoUtil;

/**
 * Deleting and copying files and folder trees.
 */
public class FileUtil {
    /**
     * Deletes the file, or the folder with all it contains. With onExit, what cannot be deleted
     * now, such as a file that is still open, is deleted when the JVM exits. Returns true if
     * everything is gone.
     */
    public static boolean delete(File file, boolean onExit) {
        // listFiles is null for a plain file or an unreadable folder, so those go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            if (onExit) {
                // registered before the children, so that at exit it is deleted after them
                file.deleteOnExit();
            }
            for (int i = 0; i < children.length; i++) {
                // A child that fails does not stop the rest; the folder's own delete decides the
                // result.
                delete(children[i], onExit);
            }
        }
        // A file that is already gone counts as deleted.
        if (file.delete() || !file.exists()) {
            return true;
        }
        if (onExit) {
            file.deleteOnExit();
        }
        return false;
    }

    /**
     * Copies a file, or the files of a folder into the target folder, with the subfolders if
     * recursive is set.
     */
    public static void copy(File source, File target, boolean recursive) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                // Without recursive, only plain files are copied and subfolders are skipped.
                if (recursive || children[i].isFile()) {
                    copy(children[i], new File(target, children[i].getName()), recursive);
                }
            }
        } else {
            // The nested try blocks close out before in, each even when the copy throws.
            InputStream in = new FileInputStream(source);
            try {
                // An existing target file is overwritten.
                OutputStream out = new FileOutputStream(target);
                try {
                    IoUtil.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
