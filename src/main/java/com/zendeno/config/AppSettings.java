package com.zendeno.config;

import com.zendeno.common.License;
import com.zendeno.common.settings.SetupState;
import com.zendeno.config.settings.AppearanceSettings;
import com.zendeno.config.settings.GeneralSettings;
import com.zendeno.config.settings.SnapshotSettings;
import com.zendeno.config.settings.UserSettings;
import com.zendeno.config.settings.ViewSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * All settings: the sessions, the general, user, view and snapshot settings, and the license.
 * They are kept in the XML file {@link #getConfigFile()} in the home directory of the user.
 */
public class AppSettings {

    /**
     * Static initializers run in textual order. This line must stay above VERSION, or getProperty
     * would hit a null field and throw NullPointerException.
     */
    private static final Properties BUILD_PROPERTIES = loadBuildProperties();

    /** The version of the profiler. */
    public static final String VERSION = getProperty("version", "7.0");

    private static AppSettings instance;
    private static File rootDir;

    private String version = VERSION;
    private int lastId;
    private List sessions = new ArrayList();
    private Map externalSessions = new HashMap();
    private GeneralSettings generalSettings = new GeneralSettings();
    private UserSettings userSettings = new UserSettings();
    private AppearanceSettings appearanceSettings = new AppearanceSettings();
    private ViewSettings viewSettings = new ViewSettings();
    private SnapshotSettings snapshotSettings = new SnapshotSettings();
    private SetupState setupState = new SetupState();
    private License license = new License();
    /**
     * There is no setter, so the registry stays the same object for the life of these settings.
     */
    private final FrameRegistry frameRegistry = new FrameRegistry();

    /**
     * @return the settings read from the settings file, or new settings if there is none yet
     */
    public static synchronized AppSettings getInstance() {
        // The method is synchronized, so concurrent first calls read the settings file only once
        // and share one instance.
        if (instance == null) {
            File file = getSettingsFile();
            if (file.exists()) {
                try {
                    instance = readFrom(file);
                } catch (IOException e) {
                    // After a read error the defaults are used. The next save then writes the
                    // defaults over the unreadable file.
                    System.err.println("The settings file " + file + " cannot be read, the default settings are used: " + e.getMessage());
                }
            }
            if (instance == null) {
                instance = new AppSettings();
            }
        }
        return instance;
    }

    /**
     * Reads settings from a file, e.g. one to import sessions from.
     * @throws IOException if the file cannot be read or holds no settings
     */
    public static AppSettings readFrom(File file) throws IOException {
        // The file is decoded as UTF-8, the same encoding writeTo uses.
        Object settings = SettingsXml.read(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // A file that parses to any other object is rejected, so callers always get AppSettings or
        // an IOException.
        if (!(settings instanceof AppSettings)) {
            throw new IOException(file + " holds no settings");
        }
        return (AppSettings) settings;
    }

    /**
     * Reads settings from text in the form of the settings file, as a profiled JVM sends them.
     * @throws IllegalArgumentException if the text holds no settings
     */
    public static AppSettings parse(String config) {
        try {
            Object settings = SettingsXml.read(config);
            if (settings instanceof AppSettings) {
                return (AppSettings) settings;
            }
        } catch (IOException e) {
            // Read errors and text with no settings both surface as IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage());
        }
        throw new IllegalArgumentException("No settings");
    }

    /**
     * @return a property of the build, such as "buildNumber", or the default value
     */
    public static String getProperty(String name, String defaultValue) {
        return BUILD_PROPERTIES.getProperty(name, defaultValue);
    }

    private static Properties loadBuildProperties() {
        Properties properties = new Properties();
        // The relative name resolves in the package of AppSettings, as
        // com/zendeno/config/build.properties. A missing resource leaves the properties empty, and
        // every getProperty returns its default, so VERSION is "7.0".
        InputStream in = AppSettings.class.getResourceAsStream("build.properties");
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    /**
     * Sets the root directory of the installation, set at startup.
     */
    public static void setRootDir(File dir) {
        rootDir = dir;
    }

    private static File getSettingsFile() {
        // Example: with user.home "/home/u", the path is "/home/u/.zendeno/config.xml".
        return new File(System.getProperty("user.home"), ".zendeno" + File.separator + "config.xml");
    }

    public File getConfigFile() {
        return getSettingsFile();
    }

    /**
     * Writes the settings to the settings file.
     */
    public synchronized void save() {
        // The version is stamped at every save, so getVersion tells which release last wrote the
        // file.
        version = VERSION;
        File file = getSettingsFile();
        try {
            // Creates the settings directory on the first save. If it cannot be made, writeTo
            // fails, and the failure is only printed.
            file.getParentFile().mkdirs();
            writeTo(file);
        } catch (IOException e) {
            System.err.println("The settings file " + file + " cannot be written: " + e.getMessage());
        }
    }

    /**
     * Writes settings that hold the given sessions to a file, from which they can be imported.
     */
    public static void exportSessions(List sessions, File file) throws IOException {
        // Only the sessions are taken. Every other setting is exported with its defaults, and
        // lastId is 0.
        AppSettings settings = new AppSettings();
        settings.setSessions(new ArrayList(sessions));
        settings.writeTo(file);
    }

    private void writeTo(File file) throws IOException {
        // The file is overwritten as a whole. The finally block closes the stream even when the
        // write fails.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(SettingsXml.write(this).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * @return a new ID for a session or a JVM configuration
     */
    public synchronized String nextId() {
        // IDs start at "1" because lastId starts at 0. They stay unique across runs only if lastId
        // is saved with the settings. Past Integer.MAX_VALUE the counter wraps to negative
        // numbers.
        lastId++;
        return String.valueOf(lastId);
    }

    /**
     * @return the session with the ID, or <code>null</code>
     */
    public SessionConfig findSession(String id) {
        for (Iterator it = sessions.iterator(); it.hasNext(); ) {
            // Every element must be a SessionConfig, or the cast throws ClassCastException.
            SessionConfig session = (SessionConfig) it.next();
            // A null id throws NullPointerException. A session whose own id is null never matches.
            if (id.equals(session.getId())) {
                return session;
            }
        }
        return null;
    }

    /**
     * Keeps the profiling settings of a session started from an IDE under the key the IDE gave it.
     */
    public void saveSession(SessionConfig session, String key) {
        // The settings are stored as text, so later changes to the session do not alter what is
        // kept. The same key replaces earlier data.
        externalSessions.put(key, session.getConfigData());
    }

    /**
     * Gives a session started from an IDE the profiling settings kept under its key, if any.
     */
    public void restoreSession(SessionConfig session, String key) {
        String data = (String) externalSessions.get(key);
        if (data != null) {
            // Only profiling settings are applied. Launch properties such as the name and ID stay
            // as they are. An unknown key changes nothing.
            session.applySettings(SessionConfig.parse(data));
        }
    }

    /**
     * @return the version of the profiler that last saved these settings
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    /**
     * @return the saved {@link SessionConfig}s
     */
    public List getSessions() {
        // This is the live list, not a copy. Changes to it are written at the next save.
        return sessions;
    }

    public void setSessions(List sessions) {
        this.sessions = sessions;
    }

    /**
     * @return the settings data of sessions started from an IDE, by the key the IDE gave them
     */
    public Map getExternalSessions() {
        return externalSessions;
    }

    public void setExternalSessions(Map externalSessions) {
        this.externalSessions = externalSessions;
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettings generalSettings) {
        this.generalSettings = generalSettings;
    }

    /**
     * @return the choices the user made last, and the recording profiles
     */
    public UserSettings getSessionConfig() {
        return userSettings;
    }

    public void setSessionConfig(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public AppearanceSettings getAppearanceSettings() {
        return appearanceSettings;
    }

    public void setAppearanceSettings(AppearanceSettings appearanceSettings) {
        this.appearanceSettings = appearanceSettings;
    }

    public ViewSettings getViewSettings() {
        return viewSettings;
    }

    public void setViewSettings(ViewSettings viewSettings) {
        this.viewSettings = viewSettings;
    }

    public SnapshotSettings getSnapshotSettings() {
        return snapshotSettings;
    }

    public void setSnapshotSettings(SnapshotSettings snapshotSettings) {
        this.snapshotSettings = snapshotSettings;
    }

    public SetupState getSetupState() {
        return setupState;
    }

    public void setSetupState(SetupState setupState) {
        this.setupState = setupState;
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    /**
     * @return the open session windows
     */
    public FrameRegistry getFrameRegistry() {
        return frameRegistry;
    }
}
