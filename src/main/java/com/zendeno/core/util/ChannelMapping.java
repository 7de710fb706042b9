/*
 * Maps a whole file into memory through the JDK's internal FileChannelImpl map0 and unmap0
 * methods, which the static initializer finds by reflection and makes accessible; if that lookup
 * fails, class initialization fails with a RuntimeException. The constructor opens the file as "r"
 * or "rw", maps it from offset 0 for the file's length at that moment, and stores the raw address
 * in the inherited field. close deregisters the mapping, closes the channel and the file while
 * ignoring their errors, then unmaps. Because close resets the address to zero, a second call
 * skips the unmap.
 */
package com.zendeno.core.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

import sun.nio.ch.FileChannelImpl;

public class ChannelMapping extends Mapping {
    private static final Method mapMethod;
    private static final Method unmapMethod;

    /**
     * Codes passed as map0's first argument.
     */
    private static final int MAP_READ_ONLY = 0;
    private static final int MAP_READ_WRITE = 1;
    private static final int MAP_PRIVATE = 2;

    private static Method findDeclaredMethod(Class cls, String name, Class... parameters) throws Exception {
        Method result = cls.getDeclaredMethod(name, parameters);
        result.setAccessible(true);
        return result;
    }

    static {
        try {
            mapMethod = findDeclaredMethod(FileChannelImpl.class, "map0", int.class, long.class, long.class, boolean.class);
            unmapMethod = findDeclaredMethod(FileChannelImpl.class, "unmap0", long.class, long.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final RandomAccessFile file2;
    private final FileChannel channel;
    /**
     * Kept so that unmap0 receives the length that was mapped, not whatever length the file has by
     * the time of close.
     */
    private final long mappedSize;

    ChannelMapping(File f, boolean forWriting) throws IOException {
        super(f);

        String openMode = "r";
        int mode = MAP_READ_ONLY;
        if (forWriting) {
            openMode = "rw";
            mode = MAP_READ_WRITE;
        }

        file2 = new RandomAccessFile(f, openMode);
        channel = file2.getChannel();
        try {
            mappedSize = f.length();
            // Mode 0 or 1 matches the read-only/read-write code passed to the internal map0. The
            // last argument asks for a mapping that is not synchronous (JDK 14 and later).
            address = (Long) mapMethod.invoke(channel, mode, 0L, mappedSize, false);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // An IOException thrown inside map0 reaches callers unwrapped; any other cause is
            // wrapped in a new IOException.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.getCause());
        }

    }

    public synchronized void close() {
        super.close();

        try {
            channel.close();
        } catch (Throwable ignored) {
        }
        try {
            file2.close();
        } catch (Throwable ignored) {
        }
        if (address != 0) {
            try {
                // Called with a null receiver, so it runs as a static method.
                unmapMethod.invoke(null, address, mappedSize);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            } finally {
                address = 0;
            }
        }
    }
}
