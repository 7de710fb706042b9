/*
 * Checks that check returns NO_KEY when there is no key and INVALID for a typed key, and that
 * activate then throws IllegalStateException. After the no-key check, LicenseSupport also has a
 * status message.
 */
package com.zendeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The license check stays in force: neither no key nor a typed key makes it pass.
 */
public class LicenseTest {

    @Test
    public void noKeyFailsWithAMessage() {
        License license = new License();
        assertEquals(License.NO_KEY, license.check(null, null));
        assertNotNull(LicenseSupport.getStatusMessage());
        assertNotActivated(license);
    }

    @Test
    public void typedKeyIsInvalid() {
        License license = new License();
        license.setKey("1234-5678-ABCD-EFGH");
        license.setLicenseId("42");
        assertEquals(License.INVALID, license.check(null, null));
        assertNotActivated(license);
    }

    /**
     * Fails unless activate throws IllegalStateException.
     */
    private static void assertNotActivated(License license) {
        try {
            license.activate();
            fail("activated a license that failed its check");
        } catch (IllegalStateException expected) {
        }
    }
}
