package com.zendeno.frontend.config.jvm.validation;

import com.zendeno.config.settings.JvmConfiguration;
import com.zendeno.frontend.Dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Checks that the Java home of a JVM configuration holds a JVM that runs, and names the
 * configuration after the version it reports. A JDK can be required. Unless silent, a failed check
 * is shown to the user.
 */
public class JvmValidator {
    /**
     * Captures the text between the quotes. Example: openjdk version "17.0.2" gives 17.0.2.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("version \"([^\"]+)\"");

    private final JvmConfiguration configuration;
    private final boolean requireJdk;
    private boolean silent;
    /**
     * False until run has been called.
     */
    private boolean valid;

    public JvmValidator(JvmConfiguration configuration, boolean requireJdk) {
        this.configuration = configuration;
        this.requireJdk = requireJdk;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isValid() {
        return valid;
    }

    public void run() {
        File binDir = new File(configuration.getJavaHome(), "bin");
        String version = null;
        // With a JDK required, a bin directory without javac or javac.exe is refused without
        // starting java.
        if (!requireJdk || new File(binDir, "javac").isFile() || new File(binDir, "javac.exe").isFile()) {
            version = readVersion(new File(binDir, "java").getPath());
        }
        valid = version != null;
        if (valid) {
            // The configuration is named after the reported version only when the check passes.
            configuration.setName(version);
        } else if (!silent) {
            Dialogs.showMessage(null, "Invalid JVM", "The directory " + configuration.getJavaHome() + " does not contain a usable " +
                    (requireJdk ? "JDK." : "JVM."), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The version that "java -version" prints, or null if it does not run.
     */
    private static String readVersion(String java) {
        try {
            // Error output is merged in, because java -version prints to standard error.
            Process process = new ProcessBuilder(new String[] {java, "-version"}).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String version = null;
            // All output is read, even after a match, so the process cannot block on a full pipe
            // before waitFor.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher matcher = VERSION_PATTERN.matcher(line);
                if (version == null && matcher.find()) {
                    version = matcher.group(1);
                }
            }
            // A nonzero exit status discards any version that was read.
            return process.waitFor() == 0 ? version : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            return null;
        }
    }
}
