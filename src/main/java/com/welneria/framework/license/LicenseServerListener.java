package com.welneria.framework.license;

/**
 * Is told when the connection to the floating license server has been lost.
 */
public interface LicenseServerListener {

    void connectionLost();
}
