/*
 * Checks how the application settings panel of a session tab handles two kinds of launch target:
 * an executable JAR built in a temporary folder, and a compiled class file found through the test
 * classes' code source. Each test opens a new tab on its SessionConfig and calls the panel's file
 * handler by reflection. It then calls apply(), so that the panel's values are written into the
 * session before the assertions read them back.
 */
package com.zendeno.frontend.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main class of a launched session is taken from an executable JAR or a class file in the
 * application settings. Questions are answered with their default (yes) by printing them.
 */
public class ApplicationSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Receives what apply() writes; it starts with an empty main class, which the refusal tests
     * expect to find unchanged.
     */
    private SessionConfig session = new SessionConfig();
    /**
     * Kept so that a test can call apply() after working on the panel that openSettings returns.
     */
    private ApplicationSettingsTab tab;

    @BeforeClass
    public static void answerQuestionsWithDefault() {
        Dialogs.setHeadless(true);
    }

    @AfterClass
    public static void showDialogsAgain() {
        // Restores normal dialogs so that later test classes in the same JVM are not answered
        // automatically.
        Dialogs.setHeadless(false);
    }

    /**
     * Builds the tab with null arguments, attaches the session and takes the settings panel as the
     * first child of the profiled JVM component; the cast fails if that layout changes.
     */
    private ApplicationSettingsPanel openSettings() {
        tab = new ApplicationSettingsTab(null, null);
        tab.setSession(session);
        return (ApplicationSettingsPanel)tab.getProfiledJvm().getComponent(0);
    }

    /**
     * Looks up a one-argument File method by name, which may be non-public, hence setAccessible,
     * and unboxes its Boolean result; a wrong name raises NoSuchMethodException and fails the
     * test.
     */
    private static boolean call(ApplicationSettingsPanel panel, String method, File file) throws Exception {
        Method m = ApplicationSettingsPanel.class.getDeclaredMethod(method, File.class);
        m.setAccessible(true);
        return ((Boolean)m.invoke(panel, file)).booleanValue();
    }

    private File createJar(String mainClass) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // With a null class name the manifest has only its version, which is the case the refusal
        // test needs.
        if (mainClass != null) {
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
            // Two relative entries separated by two spaces; the first test expects exactly these
            // two JARs, resolved against the JAR's own folder.
            manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "lib/a.jar  lib/b.jar");
        }
        // newFolder fails if the folder already exists, so this works once per test; the rule
        // gives each test a new root.
        File jar = new File(folder.newFolder("app"), "app.jar");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        return jar;
    }

    @Test
    public void executableJarSetsMainClassClasspathAndWorkingDirectory() throws Exception {
        ApplicationSettingsPanel panel = openSettings();
        File jar = createJar("com.example.Main");
        assertTrue(call(panel, "setupFromExecutableJar", jar));
        tab.apply();
        // The main class setting holds the JAR path itself, not the manifest's class name.
        assertEquals(jar.getPath(), session.getMainClass());
        // Built canonically, so the expected entries match even when the temporary folder's path
        // contains links.
        File lib = new File(jar.getParentFile(), "lib").getCanonicalFile();
        assertEquals(Arrays.asList(new String[] {new File(lib, "a.jar").getPath(), new File(lib, "b.jar").getPath()}), session.getClassPath());
        // Picking a JAR switches off the startup directory and makes the JAR's folder the working
        // directory.
        assertFalse(session.isUseStartupDirectory());
        assertEquals(jar.getParent(), session.getWorkingDirectory());
    }

    @Test
    public void jarWithoutMainClassIsRefused() throws Exception {
        ApplicationSettingsPanel panel = openSettings();
        assertFalse(call(panel, "setupFromExecutableJar", createJar(null)));
        tab.apply();
        assertEquals("", session.getMainClass());
    }

    @Test
    public void classFileWithMainMethodSetsClassNameAndClasspathRoot() throws Exception {
        ApplicationSettingsPanel panel = openSettings();
        // A pre-existing entry shows that the class file's root is put in front of the classpath,
        // with nothing replaced.
        session.getClassPath().add("other.jar");
        // The nested class's name contains a dollar sign and no dots after the package, so
        // replacing dots with slashes gives the path of its .class file under the output root.
        File classFile = new File(Target.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath(),
                Target.class.getName().replace('.', '/') + ".class");
        assertTrue(call(panel, "loadMainClassFromFile", classFile));
        tab.apply();
        assertEquals(Target.class.getName(), session.getMainClass());
        File root = new File(Target.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
        assertEquals(Arrays.asList(new String[] {root.getPath(), "other.jar"}), session.getClassPath());
    }

    @Test
    public void classFileWithoutMainMethodIsRefused() throws Exception {
        ApplicationSettingsPanel panel = openSettings();
        // The test class itself has no main method.
        File classFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI().getPath(),
                getClass().getName().replace('.', '/') + ".class");
        assertFalse(call(panel, "loadMainClassFromFile", classFile));
        // An empty file with a .class name must come back as false; an exception from it would
        // fail the reflective call instead.
        File notAClass = folder.newFile("Broken.class");
        assertFalse(call(panel, "loadMainClassFromFile", notAClass));
        tab.apply();
        assertEquals("", session.getMainClass());
    }

    /**
     * A class with a main method.
     */
    public static class Target {
        /**
         * An empty body is enough for the class to be accepted as a launch target.
         */
        public static void main(String[] args) {
        }
    }
}
