package com.welneria.framework.io.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a gzip-compressed tar archive (ustar format) whose entries get their permission modes
 * from a FileModeProvider.
 */
public class TarGzArchiveWriter implements ArchiveWriter {
    private static final int BLOCK = 512;

    private final OutputStream out;
    private final FileModeProvider modeProvider;

    public TarGzArchiveWriter(File archiveFile, FileModeProvider modeProvider) throws IOException {
        this.out = new GZIPOutputStream(new FileOutputStream(archiveFile));
        this.modeProvider = modeProvider;
    }

    public void addFile(File file, String path) throws IOException {
        if (file.isDirectory()) {
            String dirPath = path.endsWith("/") ? path : path + "/";
            writeHeader(dirPath, 0, modeProvider.getMode(dirPath, true), '5', file.lastModified());
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    addFile(children[i], dirPath + children[i].getName());
                }
            }
            return;
        }
        long size = file.length();
        writeHeader(path, size, modeProvider.getMode(path, false), '0', file.lastModified());
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        int padding = (int) ((BLOCK - size % BLOCK) % BLOCK);
        out.write(new byte[padding]);
    }

    private void writeHeader(String path, long size, int mode, char type, long modified) throws IOException {
        byte[] header = new byte[BLOCK];
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        if (name.length > 100) {
            // ustar: the part before the last "/" within 155 bytes goes to the prefix field
            int split = path.lastIndexOf('/', Math.min(path.length() - 1, 155));
            byte[] prefix = path.substring(0, split).getBytes(StandardCharsets.UTF_8);
            name = path.substring(split + 1).getBytes(StandardCharsets.UTF_8);
            if (name.length > 100 || prefix.length > 155) {
                throw new IOException("Path too long for a tar archive: " + path);
            }
            System.arraycopy(prefix, 0, header, 345, prefix.length);
        }
        System.arraycopy(name, 0, header, 0, name.length);
        putOctal(header, 100, 8, mode);
        putOctal(header, 108, 8, 0);
        putOctal(header, 116, 8, 0);
        putOctal(header, 124, 12, size);
        putOctal(header, 136, 12, modified / 1000);
        header[156] = (byte) type;
        System.arraycopy("ustar\u000000".getBytes(StandardCharsets.US_ASCII), 0, header, 257, 8);
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        long checksum = 0;
        for (int i = 0; i < BLOCK; i++) {
            checksum += header[i] & 0xff;
        }
        putOctal(header, 148, 7, checksum);
        out.write(header);
    }

    /**
     * Writes the value as zero-padded octal digits followed by a NUL byte.
     */
    private static void putOctal(byte[] header, int offset, int length, long value) {
        String digits = Long.toOctalString(value);
        int pad = length - 1 - digits.length();
        for (int i = 0; i < length - 1; i++) {
            header[offset + i] = (byte) (i < pad ? '0' : digits.charAt(i - pad));
        }
        header[offset + length - 1] = 0;
    }

    /**
     * Ends the archive with two empty blocks.
     */
    public void close() throws IOException {
        out.write(new byte[2 * BLOCK]);
        out.close();
    }
}
