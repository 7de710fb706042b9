package com.zendeno.frontend.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads text files given on the command line.
 */
public class TextFileUtil {

    /**
     * Returns the lines of the file without their line ends. A null encoding reads with the
     * platform's default. A file that cannot be read ends with a RuntimeException naming it.
     */
    public static List readLines(File file, String encoding) {
        // An empty file gives an empty list.
        List lines = new ArrayList();
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // An unknown encoding name fails here with an IOException and so ends in the same
                // RuntimeException.
                BufferedReader reader = new BufferedReader(encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
                // readLine strips "\n", "\r" and "\r\n".
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            } finally {
                // Closing the file stream here also releases the reader built on it.
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("The file " + file + " could not be read.", e);
        }
        return lines;
    }
}
