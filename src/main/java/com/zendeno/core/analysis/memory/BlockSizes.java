package com.zendeno.core.analysis.memory;

/**
 * Block sizes, which are powers of two, as shift counts.
 */
public class BlockSizes {
    /**
     * The shift for a block size: 4 gives 2, 8 gives 3.
     */
    public static int shiftFor(int blockSize) {
        // A size that is not a power of two gives the shift of the next smaller one: 12 gives 3.
        return 31 - Integer.numberOfLeadingZeros(blockSize);
    }
}
