package com.zendeno.core.util.io;

import com.zendeno.core.util.collections.primitive.LongList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Helpers for data streams.
 */
public class StreamUtil {
    /**
     * Writes the count, the width and the values of the list; a width of 4 keeps the low 32 bits
     * of each value, any other width writes 8 bytes.
     */
    public static void writeLongs(LongList list, int width, DataOutput out) throws IOException {
        // The count and width come first so that readLongs knows how many values to read and what
        // size they are. The width keeps only its low 8 bits.
        out.writeInt(list.size());
        out.writeByte(width);
        for (int i = 0; i < list.size(); i++) {
            if (width == 4) {
                // For example, 0x1_0000_0005 is written as 5 with a width of 4.
                out.writeInt((int) list.get(i));
            } else {
                out.writeLong(list.get(i));
            }
        }
    }

    /**
     * Appends the values written by writeLongs to the list.
     */
    public static void readLongs(LongList list, DataInput in) throws IOException {
        int count = in.readInt();
        // readByte is signed; a width written as 4 reads back as 4.
        int width = in.readByte();
        for (int i = 0; i < count; i++) {
            // Values of width 4 are sign-extended: an int of -1 reads back as -1L, not 0xFFFFFFFF.
            list.add(width == 4 ? in.readInt() : in.readLong());
        }
    }

    /**
     * Copies the given number of bytes from the input's position to the output.
     */
    public static void copy(DataInput in, DataOutput out, long byteCount) throws IOException {
        // The buffer holds at most 64 KiB. A count of zero or less makes an empty buffer and
        // copies nothing.
        byte[] buffer = new byte[(int) Math.min(65536, Math.max(byteCount, 0))];
        for (long left = byteCount; left > 0; ) {
            int n = (int) Math.min(buffer.length, left);
            // readFully throws an EOFException when the input ends before byteCount bytes.
            in.readFully(buffer, 0, n);
            out.write(buffer, 0, n);
            left -= n;
        }
    }
}
