/*
 * Exercises the stream helpers of this package on real bytes. A gzip temp file must be detected as
 * compressed, and must be read through a progress-reporting input into a counting output. The same
 * file overwritten with plain text must then not be detected as compressed. A list of longs is
 * written twice, eight and then four bytes wide, and each read must get back its own block. The
 * two tests share no state.
 */
package com.zendeno.core.util.io;

import com.zendeno.core.util.collections.primitive.LongArrayList;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StreamHelpersTest {

    @Test
    public void gzipFileIsRecognizedAndDecompressedWithProgress() throws IOException {
        File file = File.createTempFile("jpun", ".hprof");
        GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(file));
        gzip.write(new byte[100000]);
        gzip.close();
        // Detection goes by the file content: the same file name is reported as uncompressed
        // further down once plain text replaces the gzip data.
        assertTrue(IoUtil.isCompressed(file));

        final long[] last = new long[1];
        InputStream in = new GZIPInputStream(new ProgressInputStream(new FileInputStream(file), new ProgressListener() {
            public void update(long position) {
                last[0] = position;
            }
        }));
        CountingOutputStream out = new CountingOutputStream(new ByteArrayOutputStream());
        assertEquals(100000, IoUtil.copy(in, out));
        in.close();
        assertEquals(100000, out.getCount());
        // The listener sits under the GZIPInputStream, so it sees positions in the compressed
        // file. Its last value is the file length, not the 100000 decompressed bytes.
        assertEquals(file.length(), last[0]);

        FileOutputStream plain = new FileOutputStream(file);
        plain.write("JAVA PROFILE 1.0.2".getBytes("US-ASCII"));
        plain.close();
        assertFalse(IoUtil.isCompressed(file));
        file.delete();
    }

    @Test
    public void longListsAreReadBackInTheWidthTheyWereWritten() throws IOException {
        LongArrayList offsets = new LongArrayList();
        offsets.add(31L);
        // 5 << 32 needs more than 32 bits, so only the eight-byte write can hold it whole.
        offsets.add(5L << 32);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        StreamUtil.writeLongs(offsets, 8, out);
        StreamUtil.writeLongs(offsets, 4, out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        LongArrayList wide = new LongArrayList();
        // No width is passed to readLongs, so the test relies on the stream itself telling it how
        // wide the following values are.
        StreamUtil.readLongs(wide, in);
        assertEquals(5L << 32, wide.get(1));
        LongArrayList narrow = new LongArrayList();
        StreamUtil.readLongs(narrow, in);
        assertEquals(2, narrow.size());
        assertEquals(31L, narrow.get(0));
        // Written four bytes wide, 5 << 32 keeps only its low 32 bits, which are all zero, so it
        // reads back as 0.
        assertEquals(0L, narrow.get(1));
    }
}
