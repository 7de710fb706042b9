package com.zendeno.core.util.index.paging;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * File of equally sized blocks that hold pages of ints, such as the members of object sets. The
 * file starts with the block size; block n follows at 4 + n * blockSize. Blocks are allocated at
 * the end and never freed.
 */
public class PageStore {
    public static final int DEFAULT_BLOCK_SIZE = 1024;

    private static final int HEADER_SIZE = 4;

    private final File file;
    private final RandomAccessFile randomAccess;
    private final FileChannel channel;
    private final int blockSize;
    private final ByteBuffer transfer;
    private int blockCount;
    private boolean deleteOnClose;

    private PageStore(File file, RandomAccessFile randomAccess, int blockSize, int blockCount, boolean direct) {
        this.file = file;
        this.randomAccess = randomAccess;
        this.channel = randomAccess.getChannel();
        this.blockSize = blockSize;
        this.blockCount = blockCount;
        // A direct store moves its blocks through a direct buffer.
        transfer = direct ? ByteBuffer.allocateDirect(blockSize) : ByteBuffer.allocate(blockSize);
    }

    /**
     * Creates an empty store; an existing file is overwritten. The block size is rounded down to
     * whole ints.
     */
    public static PageStore open(File file, int blockSize, boolean direct) throws IOException {
        // Clears the low two bits and keeps at least 4. For example, 1030 becomes 1028, and 2
        // becomes 4.
        blockSize = Math.max(4, blockSize & ~3);
        RandomAccessFile randomAccess = new RandomAccessFile(file, "rw");
        // Truncated before the header is written, so old blocks never read as new ones.
        randomAccess.setLength(0);
        // The 4-byte header that openExisting reads back.
        randomAccess.writeInt(blockSize);
        return new PageStore(file, randomAccess, blockSize, 0, direct);
    }

    /**
     * Opens a store written before; its blocks are counted from the file length.
     */
    public static PageStore openExisting(File file) throws IOException {
        RandomAccessFile randomAccess = new RandomAccessFile(file, "rw");
        int blockSize = randomAccess.readInt();
        // Rounded up, so a partial last block counts. A file of 4 + 1030 bytes with 1024-byte
        // blocks gives 2 blocks.
        int blockCount = (int) ((randomAccess.length() - HEADER_SIZE + blockSize - 1) / blockSize);
        return new PageStore(file, randomAccess, blockSize, blockCount, false);
    }

    /**
     * A temporary store deletes its file when it is closed.
     */
    public PageStore setDeleteOnClose(boolean deleteOnClose) {
        this.deleteOnClose = deleteOnClose;
        return this;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Returns the number of a new block; it reads as zeros until it is written.
     */
    public synchronized int allocate() {
        // Only a number is handed out; the file grows when the block is first written.
        return blockCount++;
    }

    /**
     * Synchronized because every read and write shares the one transfer buffer.
     */
    public synchronized void read(int block, int[] page) throws IOException {
        checkBlock(block);
        transfer.clear();
        // Computed as a long, so block * blockSize cannot overflow an int.
        long position = HEADER_SIZE + (long) block * blockSize;
        while (transfer.hasRemaining()) {
            // A positional read leaves the channel position unchanged. The loop repeats short
            // reads until the block is full.
            if (channel.read(transfer, position + transfer.position()) < 0) {
                // a block that was allocated but not yet written lies past the end of the file
                while (transfer.hasRemaining()) {
                    transfer.put((byte) 0);
                }
            }
        }
        // Rewinds to 0, so the int view starts at the beginning of the block.
        transfer.flip();
        // Ints are big-endian, the ByteBuffer default. A shorter page array takes only its own
        // length.
        transfer.asIntBuffer().get(page, 0, Math.min(page.length, blockSize / 4));
    }

    public synchronized void write(int block, int[] page) throws IOException {
        checkBlock(block);
        transfer.clear();
        // The int view has its own position, so transfer still spans the whole block.
        transfer.asIntBuffer().put(page, 0, Math.min(page.length, blockSize / 4));
        long position = HEADER_SIZE + (long) block * blockSize;
        while (transfer.hasRemaining()) {
            // Repeats until the whole block is written; a block past the end extends the file.
            channel.write(transfer, position + transfer.position());
        }
    }

    /**
     * Forces the written blocks to the disk.
     */
    public synchronized void flush() throws IOException {
        channel.force(false);
    }

    public synchronized void close() throws IOException {
        channel.close();
        randomAccess.close();
        // A file that cannot be deleted now is deleted when the JVM exits.
        if (deleteOnClose && !file.delete()) {
            file.deleteOnExit();
        }
    }

    private void checkBlock(int block) {
        // Only allocated blocks, 0 to blockCount - 1, are valid.
        if (block < 0 || block >= blockCount) {
            throw new IndexOutOfBoundsException("block " + block + " of " + blockCount);
        }
    }
}
