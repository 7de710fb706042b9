package com.zendeno.core.analysis.memory;

/**
 * Stores object sizes in an int as a count of blocks of 1 &lt;&lt; shift bytes, read as unsigned,
 * so with shift 2 sizes up to 16 GB fit.
 */
public class IntEncoder {
    /**
     * Sizes that are not a multiple of the block size are rounded up.
     */
    public static int encode(long size, int shift) {
        // Size 10 with shift 2 gives (10 + 3) >>> 2 = 3 blocks, which decodes to 12.
        return (int) ((size + (1L << shift) - 1) >>> shift);
    }

    public static long decode(int encoded, int shift) {
        // The mask reads the int as unsigned, so counts above Integer.MAX_VALUE decode as positive
        // sizes.
        return (encoded & 0xFFFFFFFFL) << shift;
    }
}
