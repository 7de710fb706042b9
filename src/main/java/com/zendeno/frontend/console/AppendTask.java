package com.zendeno.frontend.console;

/**
 * Appends text to a console on the event thread.
 */
class AppendTask implements Runnable {
    /**
     * Holds one chunk taken by ConsoleOutput.flush, posted through SwingUtilities.invokeLater.
     */
    final ConsoleOutput console;
    final String text;

    AppendTask(ConsoleOutput console, String text) {
        this.console = console;
        this.text = text;
    }

    public void run() {
        console.append(text);
    }
}
