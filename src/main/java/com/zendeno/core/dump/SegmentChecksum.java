/*
 * Fingerprints a byte range of a file by its length and two checksums, and stores or compares that
 * fingerprint. A range of at most BUFFER_SIZE * BLOCK_COUNT * 2 bytes (10 MiB) is checksummed
 * whole into headChecksum, leaving tailChecksum at 0. A longer range gets Adler32 sums of only its
 * first and last 5 MiB. write and the DataInput constructor use the same order of three longs, and
 * equals and hashCode cover all three values.
 */
package com.zendeno.core.dump;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.Adler32;

class SegmentChecksum
{
    private long length;
    private long headChecksum;
    private long tailChecksum;

    public static final int BUFFER_SIZE = 1 << 20;
    public static final int BLOCK_COUNT = 5;

    SegmentChecksum(File file, long offset, long end) throws IOException {
        length = end - offset;
        if (length <= BUFFER_SIZE * BLOCK_COUNT * 2)
        {
            headChecksum = com.zendeno.core.util.io.FileChecksum.checksum(file, offset, end);
        }
        else
        {
            try (RandomAccessFile in = new RandomAccessFile(file, "r"))
            {
                byte[] buf = new byte[BUFFER_SIZE];
                in.seek(offset);
                headChecksum = adlerChecksum(in, buf);
                // For a 12 MiB range the tail block starts 5 MiB before end, so the two sampled
                // regions are disjoint and the middle 2 MiB is never read.
                in.seek(end - BUFFER_SIZE * BLOCK_COUNT);
                tailChecksum = adlerChecksum(in, buf);
            }
        }
    }

    SegmentChecksum(DataInput in) throws IOException
    {
        length = in.readLong();
        headChecksum = in.readLong();
        tailChecksum = in.readLong();
    }

    /**
     * Reads BLOCK_COUNT full buffers from the current file position into one Adler32; readFully
     * fails with EOFException if the file ends first.
     */
    private static long adlerChecksum(RandomAccessFile in, byte[] buf) throws IOException
    {
        Adler32 sum = new Adler32();
        for (int i = 0; i < BLOCK_COUNT; i++)
        {
            in.readFully(buf);
            sum.update(buf);
        }
        return sum.getValue();
    }

    public void write(DataOutput out) throws IOException
    {
        out.writeLong(length);
        out.writeLong(headChecksum);
        out.writeLong(tailChecksum);
    }

    @Override public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        SegmentChecksum that = (SegmentChecksum) o;

        if (tailChecksum != that.tailChecksum)
        {
            return false;
        }
        if (headChecksum != that.headChecksum)
        {
            return false;
        }
        if (length != that.length)
        {
            return false;
        }

        return true;
    }

    @Override public int hashCode()
    {
        int result = (int) (length ^ (length >>> 32));
        result = 31 * result + (int) (headChecksum ^ (headChecksum >>> 32));
        result = 31 * result + (int) (tailChecksum ^ (tailChecksum >>> 32));
        return result;
    }
}
