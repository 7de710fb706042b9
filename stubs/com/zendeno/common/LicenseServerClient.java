/*
 * Stand-in for the floating license server and its client protocol, which are not available.
 * It opens no connection and refuses every request, so no floating license is ever handed out.
 */
package com.zendeno.common;

import com.welneria.framework.license.LicenseServerListener;

import java.io.IOException;
import java.net.ConnectException;

class LicenseServerClient {

    /**
     * Always refuses.
     * @throws IOException always
     */
    static void requestLicense(String server, String key, LicenseServerListener lostHandler) throws IOException {
        throw new ConnectException("no license server is available");
    }

    /**
     * Nothing is ever handed out, so there is nothing to give back.
     */
    static void releaseLicense(String server) {
    }
}
