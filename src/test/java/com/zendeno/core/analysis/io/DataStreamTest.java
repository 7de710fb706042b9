/*
 * Writes a small big-endian file with three padding bytes ahead of a region, then reads that
 * region through DataStream. It checks absolute reads that keep the position, sequential reads
 * with a settable id size, a negative skip and reading up to the exact end, and that dispose
 * deletes the file.
 */
package com.zendeno.core.analysis.io;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DataStreamTest {
    private File file;

    @Before
    public void writeFile() throws IOException {
        file = File.createTempFile("jds", ".dat");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[]{'X', 'X', 'X'});
        // the region starts here, at file offset 3
        out.writeBytes("HEAD");
        out.writeByte(0);
        out.writeInt(4);
        out.writeInt(0x80000001);
        out.writeLong(0x123456789AL);
        out.writeUTF("java.lang.String");
        out.writeDouble(2.5);
        out.write(new byte[]{-1, 7});
        out.close();
    }

    @After
    public void deleteFile() {
        file.delete();
    }

    @Test
    public void readsAtPositionsOfTheRegion() throws IOException {
        // The region runs from file offset 3 to the end of the file, so position 0 is the H of
        // HEAD and the length is the file length minus 3: HEAD 0-3, zero byte 4, ints at 5 and 9,
        // long 13-20, UTF 21-38, double 39-46 and the last two bytes 47-48, 49 bytes in all.
        DataStream in = DataStream.open(file, 3, file.length(), null);
        assertEquals(file.length() - 3, in.length());
        assertEquals('H', in.readByteAt(0));
        // reads at a position leave the stream position alone
        assertEquals(4, in.readIntAt(5));
        assertEquals(0L, in.getPosition());

        in.seek(5);
        // The int at 5 is 4, so ids are then read as 4 bytes, and 0x80000001 comes back
        // sign-extended as -0x7FFFFFFF rather than as an unsigned value.
        in.setIdSize(in.readInt());
        assertEquals(-0x7FFFFFFFL, in.readId());
        in.setIdSize(8);
        assertEquals(0x123456789AL, in.readId());
        assertEquals("java.lang.String", in.readUTF());
        assertEquals(2.5, in.readDouble(), 0);
        assertEquals(255, in.readUnsignedByte());
        // Stepping back one byte lets readFully see the 255 again together with the 7, which ends
        // the read exactly at the region length.
        in.skip(-1);
        byte[] bytes = new byte[2];
        in.readFully(bytes);
        assertArrayEquals(new byte[]{-1, 7}, bytes);
        assertEquals(in.length(), in.getPosition());
        // 13 is 4 bytes of HEAD, the zero byte and two 4-byte ints.
        assertEquals(0x123456789AL, in.readLongAt(13));
        in.close();
    }

    @Test
    public void disposeDeletesTheFile() throws IOException {
        DataStream in = DataStream.open(file, null, false);
        assertEquals(file.length(), in.length());
        in.dispose();
        assertFalse(file.exists());
    }
}
