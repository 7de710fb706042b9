package com.zendeno.common;

import com.zendeno.config.AppSettings;

import java.io.IOException;

/**
 * Status messages of the license check and the floating license held from a license server.
 */
public class LicenseSupport {

    /**
     * Both fields are static and unsynchronized. They hold the outcome of the last request of any
     * License.
     */
    private static String statusMessage;
    private static String heldServer;

    /**
     * @return the message for the status {@link License#NO_KEY} of the last check
     */
    public static String getStatusMessage() {
        return statusMessage;
    }

    static void setStatusMessage(String message) {
        statusMessage = message;
    }

    /**
     * Asks the license server for a floating license.
     * @return {@link License#VALID} if the server hands one out, otherwise
     * {@link License#SERVER_ERROR}
     */
    static int requestFloatingLicense(String server, String key) {
        try {
            LicenseServerClient.requestLicense(server, key, License.getServerLostHandler());
            // The server is recorded only after a successful request, so shutdown releases only a
            // license that was actually obtained.
            heldServer = server;
            return License.VALID;
        } catch (IOException e) {
            // A failure replaces the stored status message, including any earlier NO_KEY message.
            statusMessage = "The license server " + server + " could not be asked: " + e.getMessage();
            return License.SERVER_ERROR;
        }
    }

    /**
     * Asks the license server of the stored license again, after the connection was lost.
     * @return true if a floating license is held again
     */
    public static boolean reconnect() {
        License license = AppSettings.getInstance().getLicense();
        // && short-circuits: a license without a server returns false without contacting any
        // server.
        return license.getServer().trim().length() > 0 &&
                requestFloatingLicense(license.getServer().trim(), license.getKey()) == License.VALID;
    }

    /**
     * Gives a held floating license back to its server; called when the application exits.
     */
    public static void shutdown() {
        if (heldServer != null) {
            LicenseServerClient.releaseLicense(heldServer);
            // Clearing the field makes a second shutdown do nothing, instead of releasing twice.
            heldServer = null;
        }
    }
}
