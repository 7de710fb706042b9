/*
 * Exercises memory-mapped buffers over a 17-byte big-endian file: typed reads and byte reads with
 * bounds checks, closing twice, writes through a writable mapping and export of its contents to
 * another file. It then checks the size encoding into rounded-up block counts, a class index that
 * starts zeroed and rejects indexes past its size, and a retained-size store saved to and loaded
 * from a file.
 */
package com.zendeno.core.analysis.memory;

import com.zendeno.core.analysis.memory.store.ClassIndex;
import com.zendeno.core.analysis.memory.store.RetainedSizeStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MemoryBufferTest {
    private File file;

    @Before
    public void writeFile() throws IOException {
        file = File.createTempFile("jbuf", ".dat");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // Layout: an int at 0, a long at 4, a short at 12 and three bytes at 14, 17 bytes in all.
        out.writeInt(0x01020304);
        out.writeLong(-2L);
        out.writeShort(-3);
        out.write(new byte[]{5, 6, 7});
        out.close();
    }

    @After
    public void deleteFile() {
        file.delete();
    }

    @Test
    public void mappedFileReadsBigEndianValuesAndBytes() throws IOException {
        // big-endian data as in heap dumps: byte-swapped on a little-endian platform
        MemoryBuffer buffer = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN
                ? new ReversedMemoryBuffer(file, file.length(), false)
                : new MemoryBuffer(file, file.length(), false);
        assertEquals(0x01020304, buffer.getInt(0));
        assertEquals(-2L, buffer.getLong(4));
        assertEquals(-3, buffer.getShort(12));
        byte[] bytes = new byte[3];
        buffer.getBytes(14, bytes);
        assertArrayEquals(new byte[]{5, 6, 7}, bytes);
        // An int at 14 would need bytes 14 to 17, one past the last byte at 16, so the read must
        // fail.
        try {
            buffer.getInt(14);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        // A second close must not throw.
        buffer.close();
        buffer.close();
    }

    @Test
    public void writableMappingChangesTheFileAndExportsIt() throws IOException {
        // No byte-swapped variant is chosen here, because only single bytes are written and read
        // back.
        MemoryBuffer buffer = new MemoryBuffer(file, file.length(), true);
        buffer.putBytes(14, new byte[]{9, 8, 7});
        byte[] bytes = new byte[3];
        buffer.getBytes(14, bytes);
        assertArrayEquals(new byte[]{9, 8, 7}, bytes);
        File copy = File.createTempFile("jexp", ".dat");
        // The export is taken while the mapping is open and must already hold the bytes put at 14,
        // with the file's full length.
        buffer.export(copy);
        buffer.close();
        byte[] exported = java.nio.file.Files.readAllBytes(copy.toPath());
        copy.delete();
        assertEquals(17, exported.length);
        assertArrayEquals(new byte[]{9, 8, 7}, Arrays.copyOfRange(exported, 14, 17));
    }

    @Test
    public void sizesAreStoredAsRoundedUpBlockCounts() {
        // With 4-byte blocks the shift is 2, so a size is kept as its block count rounded up: 24
        // is 6 blocks and decodes to 24, while 25 needs 7 blocks and decodes to 28.
        int shift = BlockSizes.shiftFor(4);
        assertEquals(2, shift);
        assertEquals(24L, IntEncoder.decode(IntEncoder.encode(24, shift), shift));
        assertEquals(28L, IntEncoder.decode(IntEncoder.encode(25, shift), shift));
        // sizes beyond 2 GB still fit, read back as unsigned
        assertEquals(12L << 30, IntEncoder.decode(IntEncoder.encode(12L << 30, shift), shift));
    }

    @Test
    public void classIndexStartsZeroedAndRetainedSizesSurviveSaving() throws IOException {
        // Ten entries, indexes 0 to 9: an entry never set reads 0, and index 10 is out of bounds.
        ClassIndex index = new ClassIndex(10);
        assertEquals(0, index.get(9));
        index.set(9, 42);
        assertEquals(42, index.get(9));
        try {
            index.get(10);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        index.close();
        index.close();

        // 5L << 33 needs more than 32 bits, so the value must keep its full width through save and
        // load, while entry 0, never set, loads as 0.
        RetainedSizeStore sizes = new RetainedSizeStore(3);
        sizes.setRetainedSize(2, 5L << 33);
        // Saving overwrites the test file, which deleteFile removes afterwards.
        sizes.save(file);
        sizes.close();
        RetainedSizeStore loaded = new RetainedSizeStore(3);
        loaded.load(file);
        assertEquals(5L << 33, loaded.getRetainedSize(2));
        assertEquals(0L, loaded.getRetainedSize(0));
        loaded.close();
    }
}
