package com.welneria.framework.license;

import java.net.DatagramPacket;

/**
 * Is told when another running copy uses the same license key.
 */
public interface LicenseCollisionListener {

    /**
     * @param packet the packet received from the other copy; its address names the other holder
     */
    void collisionDetected(DatagramPacket packet);
}
