// Stand-in for the installer runtime's splash screen access. This program has no native splash
// screen, so every message fails with ConnectionException.
package com.install4j.api.launcher;

public class SplashScreen {

    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }

    public static void writeMessage(String message) throws ConnectionException {
        throw new ConnectionException("No splash screen");
    }
}
