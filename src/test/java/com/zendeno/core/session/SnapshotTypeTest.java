/*
 * Checks SnapshotType.detect on small files written to a temporary folder. Files that begin with
 * the HPROF header text, the same text inside gzip, or the PHD header written by writeUTF are
 * recognised. A cut-short header, an empty file and a file that does not exist give null, whatever
 * the file name.
 */
package com.zendeno.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The format of a snapshot file is told by its first bytes; opening a file depends on it.
 */
public class SnapshotTypeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void detectsHeapDumpFormatsByTheirHeader() throws IOException {
        File hprof = folder.newFile("dump.bin");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(hprof));
        // HPROF layout: header text, a NUL terminator, then a four-byte identifier size.
        out.writeBytes("JAVA PROFILE 1.0.2");
        out.writeByte(0);
        out.writeInt(8);
        out.close();
        assertEquals(SnapshotType.HPROF, SnapshotType.detect(hprof));

        File compressed = folder.newFile("dump.hpz");
        // The gzip stream holds only the header text, yet it is still recognised.
        GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(compressed));
        gzip.write("JAVA PROFILE 1.0.2".getBytes("US-ASCII"));
        gzip.close();
        assertEquals(SnapshotType.HPROF, SnapshotType.detect(compressed));

        File phd = folder.newFile("heapdump.phd");
        out = new DataOutputStream(new FileOutputStream(phd));
        // writeUTF puts a two-byte length before the text.
        out.writeUTF("portable heap dump");
        out.writeInt(5);
        out.close();
        assertEquals(SnapshotType.PHD, SnapshotType.detect(phd));
    }

    @Test
    public void rejectsOtherAndMissingFiles() throws IOException {
        // The .hprof name does not decide. The text lacks the version, so the file is rejected.
        File text = folder.newFile("notes.hprof");
        FileOutputStream out = new FileOutputStream(text);
        out.write("JAVA PROFILE".getBytes("US-ASCII"));
        out.close();
        assertNull(SnapshotType.detect(text));
        assertNull(SnapshotType.detect(folder.newFile("empty.hprof")));
        // A missing file also yields null instead of throwing.
        assertNull(SnapshotType.detect(new File(folder.getRoot(), "missing.hprof")));
    }
}
