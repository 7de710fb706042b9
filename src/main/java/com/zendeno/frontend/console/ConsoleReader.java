/*
 * Runs as a daemon thread, so it does not keep the JVM alive. It passes each chunk of up to 4096
 * characters read from the stream to the console and flushes it at once.
 */
package com.zendeno.frontend.console;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Copies the output of a program into its console until the program closes it, then closes the
 * console.
 */
public class ConsoleReader extends Thread {
    private final InputStream in;
    private final ConsoleOutput console;

    public ConsoleReader(InputStream in, ConsoleOutput console) {
        super("console reader");
        this.in = in;
        this.console = console;
        setDaemon(true);
    }

    @Override
    public void run() {
        Reader reader = new InputStreamReader(in);
        char[] buffer = new char[4096];
        try {
            int count;
            while ((count = reader.read(buffer)) > 0) {
                console.print(new String(buffer, 0, count));
                console.flush();
            }
        } catch (IOException e) {
            console.print("\n" + e.getMessage() + "\n");
        } finally {
            // Runs at end of stream and after an error, so the error text is flushed and the
            // console is marked unused either way.
            console.close();
        }
    }
}
