/*
 * Writes one file into a .tar.gz archive and checks the raw ustar header bytes in the decompressed
 * stream. field reads the text at a fixed offset and length in the 512-byte header. The test
 * checks the name, the octal mode, the octal size, the "ustar" magic and the checksum. After the
 * header come a 512-byte content block and 1024 more bytes, and then the stream ends.
 */
package com.welneria.framework.io.archive;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The agent archive for a remote installation written as .tar.gz.
 */
public class TarGzArchiveWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stops at the first NUL byte or at the end of the field, then trims the spaces that pad octal
     * numbers.
     */
    private static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset).trim();
    }

    @Test
    public void entriesCarryPathSizeModeAndContent() throws IOException {
        File agent = folder.newFile("agent.jar");
        FileOutputStream out = new FileOutputStream(agent);
        out.write("agent bytes".getBytes());
        out.close();
        File archive = new File(folder.getRoot(), "agent.tar.gz");
        TarGzArchiveWriter writer = new TarGzArchiveWriter(archive, new FileModeProvider() {
            public int getMode(String path, boolean isDirectory) {
                // The provider decides each entry's mode from its path; agent.jar does not end in
                // ".sh", so it gets 0644.
                return path.endsWith(".sh") ? 0755 : 0644;
            }
        });
        writer.addFile(agent, "bin/agent.jar");
        writer.close();

        DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(archive)));
        byte[] header = new byte[512];
        in.readFully(header);
        assertEquals("bin/agent.jar", field(header, 0, 100));
        assertEquals(0644, Integer.parseInt(field(header, 100, 8), 8));
        // The size is 11, the length of "agent bytes", stored in octal.
        assertEquals(11, Long.parseLong(field(header, 124, 12), 8));
        assertEquals("ustar", field(header, 257, 6));
        long sum = 0;
        for (int i = 0; i < 512; i++) {
            // The ustar checksum adds all 512 header bytes as unsigned values, counting the 8
            // checksum bytes as spaces.
            sum += (i >= 148 && i < 156) ? ' ' : header[i] & 0xff;
        }
        assertEquals(sum, Long.parseLong(field(header, 148, 8), 8));
        byte[] content = new byte[512];
        // The 11 content bytes fill a whole 512-byte block.
        in.readFully(content);
        assertEquals("agent bytes", new String(content, 0, 11));
        byte[] end = new byte[1024];
        in.readFully(end);
        // Exactly 1024 bytes follow the content block, and then the stream ends.
        assertEquals(-1, in.read());
        in.close();
    }
}
