package com.zendeno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendeno.config.AppSettings;
import com.zendeno.frontend.FrontendApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A headless application without a valid licence key fails its licence check with the code's own
 * message. Each check runs in a JVM of its own, as a start does.
 */
public class CheckLicenseTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void failsWithoutKey() throws Exception {
        assertTrue(checkLicense("").contains("No license key has been entered."));
    }

    @Test
    public void failsWithTypedKey() throws Exception {
        assertTrue(checkLicense("A1B2-C3D4-E5F6-G7H8").contains("Your license key is invalid."));
    }

    /**
     * Stores the key in the settings of a new home directory and checks the licence there.
     * @return what the check printed
     */
    private String checkLicense(String key) throws Exception {
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getPath());
        try {
            AppSettings settings = new AppSettings();
            settings.getLicense().setKey(key);
            settings.save();
        } finally {
            System.setProperty("user.home", userHome);
        }
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        Process process = new ProcessBuilder(new String[] {java, "-Djava.awt.headless=true",
                "-Duser.home=" + home.getRoot().getPath(), "-cp", System.getProperty("java.class.path"),
                CheckLicenseTest.class.getName()}).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            output.write(buffer, 0, n);
        }
        assertEquals(output.toString(), 1, process.waitFor());
        return output.toString();
    }

    /**
     * Checks the licence of a headless application and exits with 1 if the check fails.
     */
    public static void main(String[] args) {
        FrontendApplication.initForHeadless();
        System.exit(FrontendApplication.getInstance().checkLicense() ? 0 : 1);
    }
}
