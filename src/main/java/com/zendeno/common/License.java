package com.zendeno.common;

import com.welneria.framework.license.LicenseCollisionListener;
import com.welneria.framework.license.LicenseServerListener;

/**
 * The license stored in the settings file, and its check.
 * <p>
 * The way keys are verified is not part of this build, so no key can be verified: without a key
 * the check answers {@link #NO_KEY} with a message, with a key {@link #INVALID}. A floating license
 * is asked of its license server instead, which is not available here; the answer is then
 * {@link #SERVER_ERROR}. No key, setting or date makes the check pass.
 */
public class License {

    /** The license is valid and nothing needs to be done. Values of 0 and up are valid, too. */
    public static final int VALID = -1;
    /** The key is invalid. */
    public static final int INVALID = -3;
    /** The license server could not be asked. */
    public static final int SERVER_ERROR = -5;
    /** The check failed for the reason given by {@link LicenseSupport#getStatusMessage()}. */
    public static final int NO_KEY = -6;

    /**
     * The handler is shared by all License instances. It is read each time a floating license is
     * requested, so set it before check.
     */
    private static LicenseServerListener serverLostHandler;

    private String key = "";
    private String licenseId = "";
    private String server = "";
    /**
     * The status starts as INVALID, so activate throws until a check or setStatus stores a passing
     * value.
     */
    private int status = INVALID;

    /**
     * Sets the handler that is told when the connection to the license server is lost.
     */
    public static void setServerLostHandler(LicenseServerListener handler) {
        serverLostHandler = handler;
    }

    static LicenseServerListener getServerLostHandler() {
        return serverLostHandler;
    }

    /**
     * Checks this license.
     * @param owner the component that asks, not used here
     * @param collisionListener would be told when another copy uses the same key; no key is in use
     * in this build, so collision detection never starts and nothing is sent
     * @return {@link #VALID} or a value of 0 and up if the license may be used, otherwise one of
     * the negative failure codes of this class
     */
    public int check(Object owner, LicenseCollisionListener collisionListener) {
        // A configured server takes precedence over the key. The server is asked even when the key
        // is empty, so NO_KEY never comes from this branch. owner and collisionListener are not
        // read.
        if (server.trim().length() > 0) {
            status = LicenseSupport.requestFloatingLicense(server.trim(), key);
        } else if (key.trim().length() == 0) {
            // The message is stored before the status so that getStatusMessage explains NO_KEY to
            // the caller.
            LicenseSupport.setStatusMessage("No license key has been entered.\nPlease enter your license key.");
            status = NO_KEY;
        } else {
            // A non-empty key without a server always ends here.
            status = INVALID;
        }
        return status;
    }

    /**
     * Puts the license in use after a check that passed.
     * @throws IllegalStateException if the last check did not pass
     */
    public void activate() {
        // Passing means VALID (-1) or any value of 0 and up. INVALID, SERVER_ERROR and NO_KEY
        // throw.
        if (status != VALID && status < 0) {
            throw new IllegalStateException("The license has not passed its check (status " + status + ")");
        }
    }

    /**
     * Stores a passing status of 0 and up that the check returned.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        // Null becomes "", so the trim calls in check never meet null. setLicenseId and setServer
        // follow the same rule.
        this.key = key == null ? "" : key;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId == null ? "" : licenseId;
    }

    /**
     * @return the floating license server as "host" or "host:port", or an empty string for a
     * license of its own
     */
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server == null ? "" : server;
    }
}
