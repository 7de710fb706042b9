package com.zendeno.frontend;

import com.install4j.api.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

public class BrowserOpener extends Thread {
    /**
     * With the one-second delay, polling gives up after about 300 seconds without opening
     * anything.
     */
    private static final int MAX_ATTEMPTS = 300;
    private static final int RETRY_DELAY_MS = 1000;

    private SessionFrame sessionFrame;
    private URL url;
    private boolean interrupted;

    public BrowserOpener(SessionFrame callTreeFrame) {
        sessionFrame = callTreeFrame;
    }

    @Override
    public void interrupt() {
        // The flag is what stops run: super.interrupt only wakes the sleep, whose exception is
        // swallowed, and the loop then returns at its next flag check.
        interrupted = true;
        super.interrupt();
    }

    @Override
    public void run() {
        String acceptedUrl = sessionFrame.getSession().getBrowserUrl();
        try {
            url = new URL(acceptedUrl);
        } catch (MalformedURLException ex) {
            try {
                // second attempt with http:// prepended
                url = new URL("http://" + acceptedUrl);
            } catch (MalformedURLException e2) {
                Dialogs.showMessageLater(sessionFrame.getParentWindow(), "Error opening browser",
                    "The specified URL is invalid and cannot be opened.", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            if (interrupted) {
                return;
            }

            if (isServerReachable()) {
                Util.showUrl(url);
                break;
            }

            try {
                sleep(RETRY_DELAY_MS);
            } catch (InterruptedException ex) {
                // ignore
            }
        }
    }

    private boolean isServerReachable() {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                return false;
            }

            return true;
        } catch (IOException ex) {
            // ignore
        }

        return false;
    }
}
