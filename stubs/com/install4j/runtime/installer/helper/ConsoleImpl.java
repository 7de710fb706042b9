// Stand-in for the installer runtime's console: reads answers from standard input and writes to
// standard output. End of input counts as a cancel.
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ConsoleImpl implements Console {
    private static ConsoleImpl instance;

    private final BufferedReader in;
    private final PrintStream out;

    ConsoleImpl(BufferedReader in, PrintStream out) {
        this.in = in;
        this.out = out;
    }

    public static synchronized ConsoleImpl getInstance() {
        if (instance == null) {
            instance = new ConsoleImpl(new BufferedReader(new InputStreamReader(System.in)), System.out);
        }
        return instance;
    }

    public void println() {
        out.println();
    }

    public void println(String text) {
        out.println(text);
    }

    public String askString(String question, String defaultValue) throws UserCanceledException {
        out.println(question);
        if (defaultValue != null && defaultValue.length() > 0) {
            out.print("[" + defaultValue + "] ");
        }
        String line = readLine().trim();
        return line.length() == 0 && defaultValue != null ? defaultValue : line;
    }

    /**
     * Shows the options numbered from 1 and returns the index of the chosen one. An empty answer
     * gives the default index, or -1 when emptyAllowed is set and there is no default.
     */
    public int askOption(String question, String[] options, Object help, int defaultIndex, boolean emptyAllowed,
                         boolean numbered) throws UserCanceledException {
        while (true) {
            out.print(question);
            for (int i = 0; i < options.length; i++) {
                out.println((numbered ? (i + 1) + ") " : "") + options[i] + (i == defaultIndex ? " [default]" : ""));
            }
            String line = readLine().trim();
            if (line.length() == 0) {
                if (defaultIndex >= 0) {
                    return defaultIndex;
                }
                if (emptyAllowed) {
                    return -1;
                }
                continue;
            }
            int index = parseIndex(line, options.length);
            if (index >= 0) {
                return index;
            }
            out.println("Please enter a number between 1 and " + options.length);
        }
    }

    /**
     * Shows the options with the current selection marked; the answer is a comma separated list of
     * numbers. An empty answer keeps the default selection, or gives null when that is empty and
     * emptyAllowed is set.
     */
    public int[] askMultipleSelection(String question, String[] options, Object help, int[] defaultSelection,
                                      boolean emptyAllowed) throws UserCanceledException {
        while (true) {
            out.print(question);
            for (int i = 0; i < options.length; i++) {
                out.println("[" + (contains(defaultSelection, i) ? "x" : " ") + "] " + (i + 1) + ": " + options[i]);
            }
            out.println("Enter a comma separated list of numbers:");
            String line = readLine().trim();
            if (line.length() == 0) {
                if (defaultSelection != null && defaultSelection.length > 0) {
                    return defaultSelection;
                }
                if (emptyAllowed) {
                    return null;
                }
                continue;
            }
            List selected = new ArrayList();
            boolean valid = true;
            String[] parts = line.split(",");
            for (int i = 0; i < parts.length; i++) {
                int index = parseIndex(parts[i].trim(), options.length);
                if (index < 0) {
                    valid = false;
                } else if (!selected.contains(Integer.valueOf(index))) {
                    selected.add(Integer.valueOf(index));
                }
            }
            if (valid) {
                int[] result = new int[selected.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = ((Integer) selected.get(i)).intValue();
                }
                return result;
            }
            out.println("Please enter numbers between 1 and " + options.length);
        }
    }

    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == value) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int parseIndex(String text, int count) {
        try {
            int number = Integer.parseInt(text);
            return number >= 1 && number <= count ? number - 1 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String readLine() throws UserCanceledException {
        out.flush();
        String line;
        try {
            line = in.readLine();
        } catch (IOException e) {
            line = null;
        }
        if (line == null) {
            throw new UserCanceledException();
        }
        return line;
    }
}
