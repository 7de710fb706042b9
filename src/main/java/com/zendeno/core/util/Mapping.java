/*
 * Base for file mappings: it holds the raw address, the file and the stack trace at creation,
 * which toString prints to show where the mapping was opened. close removes the mapping from
 * MappedFiles.mappings, and subclasses unmap after calling it. finalize calls close, so a mapping
 * that is dropped without being closed is still released.
 */
package com.zendeno.core.util;

import java.io.File;
import java.util.Arrays;

public abstract class Mapping implements AutoCloseable {
    protected long address;
    private final File file;
    private StackTraceElement[] stackTrace;

    protected Mapping(File file) {
        this.file = file;
        stackTrace = Thread.currentThread().getStackTrace();
    }

    public long getAddress() {
        return address;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    public synchronized void close() {
        MappedFiles.mappings.remove(this);
    }

    @Override
    public String toString() {
        return "Mapping{" +
            "address=" + address +
            ", file=" + file +
            ", stackTraceElements=" + Arrays.toString(stackTrace) +
            '}';
    }
}
