package com.welneria.framework.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream, such as the output of a child process, to its end on its own thread and
 * collects the lines in a buffer.
 */
public class StreamRedirector extends Thread {
    private final InputStream in;
    /**
     * StringBuffer is synchronized, so another thread may read it while lines are being appended.
     */
    private final StringBuffer buffer;
    private final boolean echo;

    /**
     * @param echo whether the lines are also printed to standard output
     */
    public StreamRedirector(InputStream in, StringBuffer buffer, boolean echo) {
        super("stream redirector");
        // A daemon thread, so a read that has not finished does not keep the JVM from exiting.
        setDaemon(true);
        this.in = in;
        this.buffer = buffer;
        this.echo = echo;
    }

    public void run() {
        // Decoded with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line ends with '\n', whatever line ends the stream used.
                buffer.append(line).append('\n');
                if (echo) {
                    System.out.println(line);
                }
            }
        } catch (IOException e) {
            // the stream was closed
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
