package com.zendeno.config;

import com.zendeno.config.filters.ClassFilter;
import com.zendeno.config.filters.FilterSettings;
import com.zendeno.config.filters.FilterType;
import com.zendeno.config.heap.HeapWalkerSettings;
import com.zendeno.config.methods.ExceptionalMethodSettings;
import com.zendeno.config.monitor.MonitorSettings;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.settings.ViewSettings;
import com.zendeno.config.triggers.TriggerSettings;
import com.zendeno.config.types.JavaVersion;
import com.zendeno.config.types.JavaVersionMode;
import com.zendeno.config.types.SyncMode;
import com.zendeno.core.comm.request.AgentSettings;
import com.zendeno.core.config.tracking.RequestTrackingMode;
import com.zendeno.core.session.ProfilingInterface;
import com.zendeno.core.settings.profiling.RecordingMode;
import com.zendeno.model.tree.AllocationDataSource;
import com.zendeno.model.tree.HotSpotsDataSource;
import com.zendeno.session.data.RecordingData;
import com.zendeno.settings.display.SizeBarSettings;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The settings of one session: what is profiled, how it is started or reached, and how it is
 * profiled. Sessions are kept in {@link AppSettings}.
 */
public class SessionConfig implements ProfilingSettings {

    /**
     * The properties that say what is profiled and how it is started or reached. The profiling
     * settings are all other properties.
     */
    private static final List LAUNCH_PROPERTIES = Arrays.asList(new String[] {
            "id", "name", "sessionType", "mainClass", "arguments", "vmArguments", "workingDirectory",
            "useStartupDirectory", "classPath", "sourcePath", "libraryPaths", "jvmConfigurationName",
            "appletUrl", "host", "port", "startCommand", "browserUrl", "syncMode", "syncTarget", "remoteLaunch",
            "remoteDetach", "reconnectEnabled", "agentOptions", "javaVersion", "javaVersionMode"
    });

    /** Packages that are not profiled in a new session. */
    private static final String[] DEFAULT_EXCLUDED_PACKAGES = {"java.", "javax.", "sun.", "com.sun.", "jdk."};

    /**
     * The id stays null until initialize or setId. Each property with a public getter and setter
     * is copied by copyProperties. A new launch property must be added to LAUNCH_PROPERTIES under
     * its bean name, such as "useStartupDirectory"; otherwise applySettings copies it between
     * sessions.
     */
    private String id;
    private String name = "";
    private SessionType sessionType = SessionType.APPLICATION;
    private String mainClass = "";
    private String arguments = "";
    private String vmArguments = "";
    private String workingDirectory = "";
    private boolean useStartupDirectory = true;
    private List classPath = new ArrayList();
    private List sourcePath = new ArrayList();
    private List libraryPaths = new ArrayList();
    private String jvmConfigurationName;
    private String appletUrl = "";
    private String host = "localhost";
    private int port = 8849;
    private String startCommand = "";
    private String browserUrl = "";
    private SyncMode syncMode = SyncMode.MANUAL;
    private String syncTarget = "";
    private boolean remoteLaunch;
    private boolean remoteDetach;
    private boolean reconnectEnabled;
    private String agentOptions = "";
    /**
     * These defaults must match the values that resetJavaSettings restores.
     */
    private String javaVersion = JavaVersion.JAVA_1_8.toString();
    private JavaVersionMode javaVersionMode = JavaVersionMode.AUTOMATIC;

    private RecordingMode recordingMode = RecordingMode.SAMPLING;
    private boolean recordCpuOnStart;
    private boolean recordAllocOnStart;
    private int cpuUpdateInterval = 5;
    private int updateInterval = 2;
    private boolean autoUpdateDisabled;
    private EnumSet trackingRules = EnumSet.noneOf(RequestTrackingMode.class);
    private Set disabledFeatures = new HashSet();
    private List probes = new ArrayList();
    private FilterSettings filterSettings = new FilterSettings();
    private ExceptionalMethodSettings exceptionalMethodSettings = new ExceptionalMethodSettings();
    private TriggerSettings triggerSettings = new TriggerSettings();
    private MonitorSettings monitorSettings = new MonitorSettings();
    private HeapWalkerSettings heapWalkerSettings = new HeapWalkerSettings();
    private SizeBarSettings sizeBarSettings = new SizeBarSettings();
    private ViewSettings viewSettings = new ViewSettings();
    private HotSpotsDataSource hotSpotsDataSource = new HotSpotsDataSource();

    private boolean showBusy = true;
    private boolean showProfiled = true;
    private boolean showNotProfiled = true;

    /**
     * The saved state stays null until saveState or createAgentSettings runs. With no setter it is
     * never copied between sessions.
     */
    private String savedState;
    private int rowHeight = 18;
    /**
     * With no getter or setter, the items are not a bean property, so copyProperties never copies
     * them.
     */
    private final List settingsItems = new ArrayList();

    /**
     * Makes this a new session: gives it the next free ID and the default settings.
     */
    public void initialize() {
        // The ID comes from the shared AppSettings. It is unique among the sessions of those
        // settings. The first call may read the settings file.
        id = AppSettings.getInstance().nextId();
        applyDefaults();
    }

    /**
     * Adds the default filters, which leave the classes of the JRE unprofiled, if there are no
     * filters yet.
     */
    public void applyDefaults() {
        List filters = filterSettings.getFilters();
        // Any existing filter, even a single one, suppresses all defaults, so a second call adds
        // nothing.
        if (filters.isEmpty()) {
            for (int i = 0; i < DEFAULT_EXCLUDED_PACKAGES.length; i++) {
                ClassFilter filter = new ClassFilter();
                filter.setType(FilterType.EXCLUSIVE);
                filter.setPattern(DEFAULT_EXCLUDED_PACKAGES[i]);
                filters.add(filter);
            }
        }
    }

    /**
     * @return all settings of this session as text, see {@link #setConfigData(String)}
     */
    public String getConfigData() {
        return SettingsXml.write(this);
    }

    /**
     * Replaces all settings of this session, its ID included, by the ones in the text.
     * @throws IllegalArgumentException if the text holds no session settings
     */
    public void setConfigData(String data) {
        // The ID is included, so afterwards this session carries the ID of the parsed one.
        copyProperties(parse(data), true);
    }

    /**
     * Takes over the profiling settings of another session; what is profiled and how it is
     * started or reached stays as it is.
     */
    public void applySettings(SessionConfig other) {
        // Values are handed over by reference, with no copy. Afterwards both sessions share the
        // same lists, sets and settings objects.
        copyProperties(other, false);
    }

    /**
     * Hands the profiling settings of this session to another one.
     */
    public void applyTo(SessionConfig other) {
        // The direction is reversed from applySettings: here the other session receives this one's
        // settings.
        other.applySettings(this);
    }

    /**
     * @return whether the object is a session with the same profiling settings
     */
    public boolean isEquivalent(Object o) {
        // Profiling settings are compared as serialized text. Launch properties are reset to
        // defaults on both sides, so sessions that differ only in ID, name or launch options are
        // equivalent.
        return o instanceof SessionConfig && getProfilingData(this).equals(getProfilingData((SessionConfig) o));
    }

    private static String getProfilingData(SessionConfig session) {
        // A fresh instance has a null ID and default launch properties, so only profiling settings
        // affect the text.
        SessionConfig profilingSettings = new SessionConfig();
        profilingSettings.applySettings(session);
        return profilingSettings.getConfigData();
    }

    static SessionConfig parse(String data) {
        try {
            Object settings = SettingsXml.read(data);
            // Text that parses to any other object type falls through to "No session settings".
            if (settings instanceof SessionConfig) {
                return (SessionConfig) settings;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        throw new IllegalArgumentException("No session settings");
    }

    private void copyProperties(SessionConfig other, boolean withLaunchSettings) {
        try {
            // Bean properties come from public getter and setter pairs. A property without a
            // setter, such as allocationData or triggerCount, is never copied.
            PropertyDescriptor[] properties = Introspector.getBeanInfo(SessionConfig.class).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                PropertyDescriptor property = properties[i];
                if (property.getReadMethod() != null && property.getWriteMethod() != null &&
                        !Boolean.TRUE.equals(property.getValue("transient")) &&
                        (withLaunchSettings || !LAUNCH_PROPERTIES.contains(property.getName()))) {
                    property.getWriteMethod().invoke(this, new Object[] {property.getReadMethod().invoke(other, new Object[0])});
                }
            }
        } catch (IntrospectionException e) {
            // Failures of the getters or setters, including InvocationTargetException, land in the
            // next catch with a message.
            throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Settings cannot be copied", e);
        }
    }

    /**
     * @return the height of a row in the tables of the session's settings
     */
    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * Remembers the current settings as the ones the profiled JVM runs with.
     */
    public void saveState() {
        savedState = getConfigData();
    }

    /**
     * @return the settings remembered by {@link #saveState()}, or <code>null</code>
     */
    public String getSavedState() {
        return savedState;
    }

    /**
     * @return the settings the profiling agent is started with
     */
    public AgentSettings createAgentSettings() {
        Map settings = new HashMap();
        settings.put("id", id);
        // Calling saveState here means getSavedState afterwards returns exactly the text the agent
        // was started with.
        saveState();
        settings.put("config", savedState);
        return new AgentSettings(settings);
    }

    public boolean isEnabled(int feature) {
        // Features absent from the set count as enabled, so an unknown ID such as REQUEST_TRACKING
        // (-9) is enabled unless added. The set must hold Integer values.
        return !disabledFeatures.contains(Integer.valueOf(feature));
    }

    public Set getDisabledFeatures() {
        return disabledFeatures;
    }

    public void setDisabledFeatures(Set disabledFeatures) {
        this.disabledFeatures = disabledFeatures;
    }

    public void addSettingsItem(SettingsItem item) {
        settingsItems.add(item);
    }

    public void removeSettingsItem(SettingsItem item) {
        settingsItems.remove(item);
    }

    /**
     * Sets the Java version back to the one of the JVM, determined automatically.
     */
    public void resetJavaSettings() {
        javaVersionMode = JavaVersionMode.AUTOMATIC;
        // This must stay in step with the field initializers of javaVersion and javaVersionMode.
        javaVersion = JavaVersion.JAVA_1_8.toString();
    }

    public int getTriggerCount() {
        // A null trigger settings object set through setTriggerSettings makes this throw
        // NullPointerException.
        return triggerSettings.getTriggers().size();
    }

    public int getProbeCount() {
        return probes.size();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * @return the main class or the JAR file that is launched
     */
    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getVmArguments() {
        return vmArguments;
    }

    public void setVmArguments(String vmArguments) {
        this.vmArguments = vmArguments;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * @return whether the launched JVM starts in the directory the profiler was started from,
     * rather than in {@link #getWorkingDirectory()}
     */
    public boolean isUseStartupDirectory() {
        return useStartupDirectory;
    }

    public void setUseStartupDirectory(boolean useStartupDirectory) {
        this.useStartupDirectory = useStartupDirectory;
    }

    public List getClassPath() {
        return classPath;
    }

    public void setClassPath(List classPath) {
        this.classPath = classPath;
    }

    public List getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(List sourcePath) {
        this.sourcePath = sourcePath;
    }

    public List getLibraryPaths() {
        return libraryPaths;
    }

    public void setLibraryPaths(List libraryPaths) {
        this.libraryPaths = libraryPaths;
    }

    /**
     * @return the name of the {@link com.zendeno.config.settings.JvmConfiguration} the session is
     * launched with
     */
    public String getJvmConfigurationName() {
        return jvmConfigurationName;
    }

    public void setJvmConfigurationName(String jvmConfigurationName) {
        this.jvmConfigurationName = jvmConfigurationName;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the command that starts the profiled application of a remote session
     */
    public String getStartCommand() {
        return startCommand;
    }

    public void setStartCommand(String startCommand) {
        this.startCommand = startCommand;
    }

    /**
     * @return the URL opened in the browser once the profiled application answers it
     */
    public String getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }

    public SyncMode getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(SyncMode syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * @return the directory the config file is copied to, or the command that copies it, as the
     * sync mode says
     */
    public String getSyncTarget() {
        return syncTarget;
    }

    public void setSyncTarget(String syncTarget) {
        this.syncTarget = syncTarget;
    }

    /**
     * @return whether the profiled JVM of a remote session is started by the profiler
     */
    public boolean isRemoteLaunch() {
        return remoteLaunch;
    }

    public void setRemoteLaunch(boolean remoteLaunch) {
        this.remoteLaunch = remoteLaunch;
    }

    /**
     * @return whether a remote session only detaches from its JVM when it ends
     */
    public boolean isRemoteDetach() {
        return remoteDetach;
    }

    public void setRemoteDetach(boolean remoteDetach) {
        this.remoteDetach = remoteDetach;
    }

    public boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }

    /**
     * @return further options for the profiling agent
     */
    public String getAgentOptions() {
        return agentOptions;
    }

    public void setAgentOptions(String agentOptions) {
        this.agentOptions = agentOptions;
    }

    /**
     * @return the Java version of the profiled JVM, such as "1.7"
     */
    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public void setJavaVersion(JavaVersion javaVersion) {
        // Stored as its toString, the same form as the String setter and the default.
        this.javaVersion = javaVersion.toString();
    }

    public JavaVersionMode getJavaVersionMode() {
        return javaVersionMode;
    }

    public void setJavaVersionMode(JavaVersionMode javaVersionMode) {
        this.javaVersionMode = javaVersionMode;
    }

    /**
     * @return the profiling interface of the agent for this session, which selects its native
     * libraries
     */
    public ProfilingInterface getEngineType() {
        // The same default is returned for every session. No setting of the session changes it.
        return ProfilingInterface.getDefault();
    }

    public RecordingMode getRecordingMode() {
        return recordingMode;
    }

    public void setRecordingMode(RecordingMode recordingMode) {
        this.recordingMode = recordingMode;
    }

    public boolean isRecordCpuOnStart() {
        return recordCpuOnStart;
    }

    public void setRecordCpuOnStart(boolean recordCpuOnStart) {
        this.recordCpuOnStart = recordCpuOnStart;
    }

    public boolean isRecordAllocOnStart() {
        return recordAllocOnStart;
    }

    public void setRecordAllocOnStart(boolean recordAllocOnStart) {
        this.recordAllocOnStart = recordAllocOnStart;
    }

    /**
     * @return the seconds between updates of the CPU views
     */
    public int getCpuUpdateInterval() {
        return cpuUpdateInterval;
    }

    public void setCpuUpdateInterval(int cpuUpdateInterval) {
        this.cpuUpdateInterval = cpuUpdateInterval;
    }

    /**
     * @return the seconds between updates of the other views
     */
    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public boolean isAutoUpdateDisabled() {
        return autoUpdateDisabled;
    }

    public void setAutoUpdateDisabled(boolean autoUpdateDisabled) {
        this.autoUpdateDisabled = autoUpdateDisabled;
    }

    /**
     * @return the {@link RequestTrackingMode}s that are switched on
     */
    public EnumSet getTrackingRules() {
        return trackingRules;
    }

    public void setTrackingRules(EnumSet trackingRules) {
        this.trackingRules = trackingRules;
    }

    /**
     * @return the names of the probes that record
     */
    public List getProbes() {
        return probes;
    }

    public void setProbes(List probes) {
        this.probes = probes;
    }

    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public void setFilterSettings(FilterSettings filterSettings) {
        this.filterSettings = filterSettings;
    }

    public ExceptionalMethodSettings getExceptionalMethodSettings() {
        return exceptionalMethodSettings;
    }

    public void setExceptionalMethodSettings(ExceptionalMethodSettings exceptionalMethodSettings) {
        this.exceptionalMethodSettings = exceptionalMethodSettings;
    }

    public TriggerSettings getTriggerSettings() {
        return triggerSettings;
    }

    public void setTriggerSettings(TriggerSettings triggerSettings) {
        this.triggerSettings = triggerSettings;
    }

    public MonitorSettings getMonitorSettings() {
        return monitorSettings;
    }

    public void setMonitorSettings(MonitorSettings monitorSettings) {
        this.monitorSettings = monitorSettings;
    }

    public HeapWalkerSettings getHeapWalkerSettings() {
        return heapWalkerSettings;
    }

    public void setHeapWalkerSettings(HeapWalkerSettings heapWalkerSettings) {
        this.heapWalkerSettings = heapWalkerSettings;
    }

    public SizeBarSettings getSizeBarSettings() {
        return sizeBarSettings;
    }

    public void setSizeBarSettings(SizeBarSettings sizeBarSettings) {
        this.sizeBarSettings = sizeBarSettings;
    }

    public ViewSettings getViewSettings() {
        return viewSettings;
    }

    public void setViewSettings(ViewSettings viewSettings) {
        this.viewSettings = viewSettings;
    }

    public HotSpotsDataSource getHotSpotsDataSource() {
        return hotSpotsDataSource;
    }

    public void setHotSpotsDataSource(HotSpotsDataSource hotSpotsDataSource) {
        this.hotSpotsDataSource = hotSpotsDataSource;
    }

    /**
     * The allocations recorded in the session, shown in the units of the size bars.
     */
    public RecordingData getAllocationData() {
        // A new data source is built on each call, with the unit read at call time. Later unit
        // changes do not reach earlier instances.
        return new AllocationDataSource(sizeBarSettings.getUnit());
    }

    /**
     * @return whether busy JVMs are listed when attaching
     */
    public boolean isShowBusy() {
        return showBusy;
    }

    public void setShowBusy(boolean showBusy) {
        this.showBusy = showBusy;
    }

    /**
     * @return whether JVMs that are already profiled are listed when attaching
     */
    public boolean isShowProfiled() {
        return showProfiled;
    }

    public void setShowProfiled(boolean showProfiled) {
        this.showProfiled = showProfiled;
    }

    /**
     * @return whether JVMs that are not profiled yet are listed when attaching
     */
    public boolean isShowNotProfiled() {
        return showNotProfiled;
    }

    public void setShowNotProfiled(boolean showNotProfiled) {
        this.showNotProfiled = showNotProfiled;
    }
}
