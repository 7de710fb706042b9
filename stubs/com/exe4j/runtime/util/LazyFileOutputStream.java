// Stand-in for the launcher runtime's lazy file stream: the file is created on the first write.
package com.exe4j.runtime.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LazyFileOutputStream extends OutputStream {
    private final String path;
    private OutputStream out;

    public LazyFileOutputStream(String path) {
        this.path = path;
    }

    private OutputStream stream() throws IOException {
        if (out == null) {
            out = new FileOutputStream(path);
        }
        return out;
    }

    public void write(int b) throws IOException {
        stream().write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        stream().write(b, off, len);
    }

    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
