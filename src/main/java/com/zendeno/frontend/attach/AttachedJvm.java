/*
 * Reads a local JVM's jvmstat performance counters once, at construction, into serializable
 * fields: JMX address, java home, profiler state counters, bitness and display name. Later
 * operations use this snapshot and never re-read the counters. Agent loading picks one of three
 * routes in runAgent. It hands off to AttachServiceHelper after setDelegated(true). It attaches
 * directly when the target's bitness matches this JVM. Otherwise it starts a child java from the
 * target's java home with the current class path, running AgentRunner or HprofDumper, and reads
 * the result from the child's stdout and exit code. ensureJmxAddress fills a missing JMX address
 * by starting the target's local management agent.
 */
package com.zendeno.frontend.attach;

import com.welneria.framework.io.StreamRedirector;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.platform.TreeNode2;
import com.install4j.api.Util;
import com.install4j.runtime.installer.platform.win32.FolderInfo;
import com.zendeno.agent.AgentRunner;
import com.zendeno.agent.AgentType;
import com.zendeno.core.library.AgentLibrary;
import com.zendeno.core.library.AgentLibraryRegistry;
import com.zendeno.frontend.ControllerApplication;
import com.zendeno.frontend.EnableApplication;
import com.zendeno.frontend.FrontendApplication;
import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.jvmstat.monitor.HostIdentifier;
import sun.jvmstat.monitor.Monitor;
import sun.jvmstat.monitor.MonitorException;
import sun.jvmstat.monitor.MonitoredHost;
import sun.jvmstat.monitor.MonitoredVm;
import sun.jvmstat.monitor.VmIdentifier;

public class AttachedJvm implements Serializable {
    /**
     * Fallback display name, used when neither the VM arguments nor the descriptor give a
     * non-empty name, or when reducing a path to its file name leaves nothing.
     */
    public static final String UNKNOWN = "<unknown>";

    /**
     * Construction reads all counters at once. The jvmstat and URI exceptions are wrapped in
     * IOException, so callers handle a single checked type.
     */
    public static AttachedJvm openJvm(VirtualMachineDescriptor vmd) throws IOException {
        try {
            return new AttachedJvm(vmd);
        } catch (MonitorException | URISyntaxException e) {
            throw new IOException(e);
        }
    }
    /**
     * Read once when the class loads. When the system property is true, the constructor prints
     * every counter to stderr before reading values.
     */
    private static final boolean DEBUG = Boolean.getBoolean("zendeno.debugJvmStat");

    /**
     * For each property name, two patterns are added: a quoted value, and an unquoted value ending
     * at the next space. Group 1 holds the value in both. For "-Dzendeno.displayName=MyApp -Xmx1g"
     * the second pattern yields "MyApp". An unquoted value at the very end of the arguments, with
     * no space after it, matches neither pattern.
     */
    private static Collection<Pattern> compileDisplayPatterns(String... args) {
        List<Pattern> patterns = new ArrayList<>();
        for (String arg : args) {
            patterns.add(Pattern.compile("-D" + arg + "=[\"']([^\"']*)[\"']")); // -Dname="x y" or -Dname='x y'
            patterns.add(Pattern.compile("-D" + arg + "=([^ ]*) ")); // -Dname=x followed by a space
        }
        return Collections.unmodifiableCollection(patterns);
    }

    /**
     * List order is search order in findNameFromVmArgs, so zendeno.displayName wins over
     * visualvm.display.name, and the quoted form is tried before the unquoted one.
     */
    private static final Collection<Pattern> DISPLAY_NAME_PATTERNS = compileDisplayPatterns("zendeno.displayName", "visualvm.display.name");
    /**
     * The group takes the rest of the line after the property, so any later arguments are
     * included; findNameFromVmArgs then trims at spaces from the right.
     */
    private static final Pattern LAUNCHER_MODULE_PATTERN = Pattern.compile("-Dexe4j.moduleName=(.*)");
    /**
     * Compared with endsWith against the display name, with ".exe" added on Windows.
     */
    private static final List<String> ATTACH_PROCESS_NAMES = Arrays.asList("ZendeNo.app", "zendeno", "jpenable", "jphelper", "jpdump");
    private static final List<Class> APPLICATION_CLASSES = Arrays.asList(FrontendApplication.class, EnableApplication.class,
        ControllerApplication.class
    );

    private static final String LAUNCHER_PREFIX = "com.install4j.runtime.launcher.Launcher launch ";

    /**
     * Transient, so a deserialized copy has false here and runAgent takes the local routes.
     */
    private transient boolean delegated;

    private String vmId;
    private String javaHome;
    private String vmInfo;
    private String jmxAddress;
    private boolean loaded;
    private boolean guiConnected;
    private boolean offline;
    private boolean is64Bit;
    private String displayName;
    private String label;
    /**
     * Stays -1 when the zendeno.port counter is missing or not a number.
     */
    private int port = -1;
    private String protocol;
    private boolean perfino;

    /**
     * Every counter lookup may return null when the target does not publish that counter; each
     * field below defines its own fallback.
     */
    private AttachedJvm(VirtualMachineDescriptor vmd) throws MonitorException, URISyntaxException {
        vmId = vmd.id();

        MonitoredVm monitoredVm = getMonitoredVm2(vmd);

        if (DEBUG) {
            dumpMonitors(monitoredVm);
        }

        jmxAddress = findMonitorValue("sun.management.JMXConnectorServer.address", monitoredVm);
        javaHome = findMonitorValue("java.property.java.home", monitoredVm);

        vmInfo = findMonitorValue("java.property.java.vm.info", monitoredVm);
        // A java home that contains a jre directory is switched to it. For example, /opt/jdk
        // becomes /opt/jdk/jre, so runHelperProcess launches /opt/jdk/jre/bin/java.
        if (new File(javaHome, "jre").exists()) {
            this.javaHome = javaHome + File.separator + "jre";
        }
        // Boolean.parseBoolean gives false for null, so a missing counter reads as false.
        loaded = Boolean.parseBoolean(findMonitorValue("zendeno.loaded", monitoredVm));
        offline = Boolean.parseBoolean(findMonitorValue("zendeno.offline", monitoredVm));
        guiConnected = Boolean.parseBoolean(findMonitorValue("zendeno.guiConnected", monitoredVm));
        protocol = findMonitorValue("zendeno.protocol", monitoredVm);
        perfino = Boolean.parseBoolean(findMonitorValue("perfino", monitoredVm));
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing counter
            // leaves the default.
            port = Integer.parseInt(findMonitorValue("zendeno.port", monitoredVm));
        } catch (NumberFormatException ignored) {
        }

        String vmName = findMonitorValue("java.property.java.vm.name", monitoredVm);
        if (vmName != null && vmName.contains("JRockit")) {
            // JRockit: the architecture is taken from the VM version
            String vmVersion = findMonitorValue("java.property.java.vm.version", monitoredVm);
            is64Bit = vmVersion != null && vmVersion.contains("x86_64");
        } else {
            // For other VMs the bitness is guessed from the VM name. "OpenJDK 64-Bit Server VM"
            // gives true, and a missing name gives false.
            is64Bit = is64BitName(vmName);
        }
        displayName = resolveDisplayName(vmd, monitoredVm);

        // For example "app.jar [1234]"; toString returns this label.
        label = displayName + " [" + vmd.id() + "]";
    }

    public String getVmId() {
        return vmId;
    }

    public String getJavaHome() {
        return javaHome;
    }

    public String getJmxAddress() {
        return jmxAddress;
    }

    public boolean isPerfino() {
        return perfino;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isGuiConnected() {
        return guiConnected;
    }

    public boolean isOffline() {
        return offline;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean is64BitJvm() {
        return is64Bit;
    }

    /**
     * True when the vm.info counter text contains "sharing"; a missing counter gives false.
     */
    public boolean isSharing() {
        return vmInfo != null && vmInfo.contains("sharing");
    }

    /**
     * A null host identifier selects the local host, and "//" plus the descriptor id addresses
     * that process.
     */
    private MonitoredVm getMonitoredVm2(VirtualMachineDescriptor vmd) throws URISyntaxException, MonitorException {
        return MonitoredHost.getMonitoredHost(new HostIdentifier((String) null)).getMonitoredVm(new VmIdentifier("//" + vmd.id()));
    }

    /**
     * Returns null, not an exception, for an unknown counter name; every caller in this class
     * relies on that.
     */
    private String findMonitorValue(String monitor, MonitoredVm monitoredVm) throws MonitorException {
        Monitor m = monitoredVm.findByName(monitor);
        if (m != null) {
            return m.getValue().toString();
        } else {
            return null;
        }
    }

    /**
     * Takes the name from the VM arguments when one is found, else the trimmed descriptor name. It
     * then strips the launcher prefix, and reduces a path naming an existing file to its file
     * name: "/opt/app/app.jar" becomes "app.jar". Relative paths are checked against this
     * process's working directory.
     */
    private String resolveDisplayName(VirtualMachineDescriptor vmd, MonitoredVm monitoredVm) throws MonitorException {
        String result;
        String name = findNameFromVmArgs(monitoredVm);
        if (name != null && name.length() > 0) {
            result = name;
        } else {
            result = vmd.displayName().trim();
        }
        if (result.length() == 0) {
            result = UNKNOWN;
        }
        if (result.startsWith(LAUNCHER_PREFIX)) {
            result = result.substring(LAUNCHER_PREFIX.length());
        }
        File f = new File(result);
        if (f.exists()) {
            result = f.getName();
        }
        // Checked again because the steps above can empty the name; for example, new
        // File("/").getName() is "".
        if (result.length() == 0) {
            result = UNKNOWN;
        }
        return result;
    }

    /**
     * Returns the first display-name pattern match even if it is empty; resolveDisplayName then
     * falls back to the descriptor. Without a match, it looks for a launcher module path.
     */
    private String findNameFromVmArgs(MonitoredVm monitoredVm) throws MonitorException {
        String vmArgs = findMonitorValue("java.rt.vmArgs", monitoredVm);
        if (vmArgs != null) {
            for (Pattern pattern : DISPLAY_NAME_PATTERNS) {
                Matcher m = pattern.matcher(vmArgs);
                if (m.find()) {
                    return m.group(1);
                }
            }

            // find what is after -Dexe4j.moduleName
            Matcher m = LAUNCHER_MODULE_PATTERN.matcher(vmArgs);
            if (m.find()) {
                String moduleName = m.group(1);
                int len = moduleName.length();
                // Tries the whole captured text, then cuts it at each earlier space, so paths with
                // spaces still resolve. From "C:\My App\app.exe -Xmx1g" it tests the full text
                // first, then "C:\My App\app.exe", which is returned if it exists. The loop ends
                // when no space is left.
                do {
                    String fileName = moduleName.substring(0, len);
                    if (new File(fileName).exists()) {
                        return fileName;
                    }
                } while ((len = moduleName.lastIndexOf(' ', len-1)) > -1);
            }
        }
        return null;
    }

    /**
     * Does nothing when the counters already gave an address. The finally block detaches even when
     * starting the agent throws, so the attach connection is always released.
     */
    public void ensureJmxAddress() throws AttachNotSupportedException, AgentInitializationException, AgentLoadException, IOException {
        if (this.jmxAddress == null) {
            // JDK 9 and later have no management-agent.jar: the target JVM starts its local
            // connector itself and returns the address it publishes.
            VirtualMachine vm = VirtualMachine.attach(vmId);
            try {
                this.jmxAddress = vm.startLocalManagementAgent();
            } finally {
                vm.detach();
            }
        }
    }

    /**
     * Empty options make buildAgentOptions add no trailing separator.
     */
    public void loadNativeAgent(int port) throws AgentInitializationException, IOException, AgentLoadException, AttachNotSupportedException {
        loadNativeAgentWithOptions(port, "");
    }

    /**
     * The agent binary comes from the bin directory matching the target's bitness. The library's
     * registry name is mapped to this platform's file name, for example a .dll or .so name.
     */
    public void loadNativeAgentWithOptions(int port, String options) throws AgentInitializationException, IOException, AgentLoadException, AttachNotSupportedException {
        File binDir = FrontendApplication.getInstance().getBinDir(is64Bit);
        AgentLibrary agentLibrary = AgentLibraryRegistry.getInstance().getLibrary("JVMTI11");
        String jvmtiAgentFileName = TreeNode2.getInstance().getLibraryFileName(agentLibrary.getName());
        File agentFile = new File(binDir, jvmtiAgentFileName);
        String agentOptions = buildAgentOptions(agentFile, port, options);
        runAgent(AgentType.NATIVE, agentFile.getPath(), agentOptions);
    }

    /**
     * Builds a comma-separated option string. Port 5000, path /p/lib.so and options "nowait" give
     * "port=5000,loc=/p/lib.so,nowait".
     */
    private String buildAgentOptions(File agentFile, int port, String additionalOptions) {
        StringBuilder sb = new StringBuilder();
        sb.append("port=");
        sb.append(port);
        sb.append(",loc=");
        if (Util.isWindows()) {
            try {
                // use the short path form where available
                String shortPath = FolderInfo.getShortPathName(agentFile.getPath());
                sb.append(shortPath);
            } catch (Throwable ignored) {
                sb.append(agentFile.getPath());
            }
        } else {
            sb.append(agentFile.getPath());
        }
        if (additionalOptions.length()>0) {
            sb.append(',');
            sb.append(additionalOptions);
        }
        return sb.toString();
    }

    /**
     * Delegation is checked first, so it applies even when the bitness matches. Otherwise,
     * matching bitness attaches in-process, and a mismatch runs a child JVM.
     */
    public Properties runAgent(AgentType type, String agentInfo, String options) throws AgentInitializationException, IOException, AgentLoadException, AttachNotSupportedException {
        if (delegated) {
            return AttachServiceHelper.runAgent(this, type, agentInfo, options);
        } else if (matchesLocalArch()) {
            return attachAndRun(type, agentInfo, options);
        } else {
            return runInChildProcess(type, agentInfo, options);
        }
    }

    /**
     * The attach is tried only after the native library directory has been added to the library
     * path. If that cannot be done, the child-process route is used instead.
     */
    private Properties attachAndRun(AgentType type, String agentInfo, String options) throws AgentInitializationException, IOException, AgentLoadException, AttachNotSupportedException {
        boolean worked = PlatformUtil.addJavaLibraryPath(PlatformUtil.getNativeLibraryDir());
        if (worked) {
            VirtualMachine vm = VirtualMachine.attach(vmId);
            return AgentRunner.loadAgent(vm, type, agentInfo, options);
        } else {
            System.err.println("ERROR: Could not modify java library path");
            return runInChildProcess(type, agentInfo, options);
        }
    }

    /**
     * Passes type, agent info and options after the VM id. On exit code 0, each stdout line is
     * split at its first '=', so "a=b=c" maps a to "b=c". Any other exit code turns stderr into an
     * AgentLoadException.
     */
    private Properties runInChildProcess(AgentType type, String agentInfo, String options) throws IOException, AgentLoadException {
        List<String> extraArgs = new ArrayList<>();
        extraArgs.add(type.toString());
        extraArgs.add(agentInfo);
        extraArgs.add(options);

        ProcessResult res = runHelperProcess(AgentRunner.class, extraArgs);
        if (res.getExitCode() == 0) {
            Properties properties = new Properties();
            Scanner scanner = new Scanner(res.getOutput());
            scanner.useDelimiter("\n");
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] split = line.split("=", 2);
                properties.setProperty(split[0], split[1]);
            }
            return properties;
        } else {
            throw new AgentLoadException(res.getErrorOutput());
        }
    }

    /**
     * Runs "<javaHome>/bin/java -classpath <this class path> <class> <vmId> <arguments>". Because
     * it uses the target's java home, the child has the target's bitness.
     */
    private ProcessResult runHelperProcess(Class clazz, List<String> arguments) throws IOException {
        List<String> cmdLine = new ArrayList<>();
        cmdLine.add(javaHome + File.separator + "bin" + File.separator + "java");

        // -d64 selects 64-bit mode of the dual-mode java launchers on Solaris and HP-UX.
        if ((Util.isSolaris() || Util.isHpux()) && is64BitJvm()) {
            cmdLine.add("-d64");
        }

        cmdLine.add("-classpath");
        cmdLine.add(System.getProperty("java.class.path"));

        cmdLine.add(clazz.getName());
        cmdLine.add(vmId);
        cmdLine.addAll(arguments);

        ProcessBuilder pb = new ProcessBuilder(cmdLine);
        Map<String, String> environment = pb.environment();
        // Removes the library path variable under every spelling of its case, since Windows keys
        // such as "PATH" and "Path" name the same variable. It is then set to the bin directory
        // for the target's bitness.
        removeEnvKeysIgnoreCase(environment, PlatformUtil.getLibraryPathVariable());
        File binDir = is64Bit ? FrontendApplication.getInstance().getAlternateBinDir() : FrontendApplication.getInstance().getPlatformBinDir();
        environment.put(PlatformUtil.getLibraryPathVariable(), binDir.getPath());
        Process p = pb.start();
        StringBuffer stdoutBuffer = new StringBuffer();
        StreamRedirector stdoutStreamRedirector = new StreamRedirector(p.getInputStream(), stdoutBuffer, false);
        stdoutStreamRedirector.start();

        StringBuffer sb = new StringBuffer();
        StreamRedirector stderrStreamRedirector = new StreamRedirector(p.getErrorStream(), sb, false);
        stderrStreamRedirector.start();

        // Starts at 1 so that an interrupted wait is reported as a failure rather than success.
        int errorCode = 1;
        try {
            int exitCode = p.waitFor();
            stdoutStreamRedirector.join();
            stderrStreamRedirector.join();
            errorCode = exitCode;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The redirector threads are joined before the output is read, so the buffers hold all
        // output of the child.
        return new ProcessResult(errorCode, stdoutBuffer.toString(), sb.toString());
    }


    /**
     * Uses the same bitness choice as runAgent, but there is no delegated route here.
     */
    public void dumpHeap(String fileName, boolean liveObjects) throws IOException, AttachNotSupportedException {
        if (matchesLocalArch()) {
            dumpHeapAttached(fileName, liveObjects);
        } else {
            dumpHeapInChildProcess(fileName, liveObjects);
        }
    }

    private void dumpHeapAttached(String fileName, boolean liveObjects) throws IOException, AttachNotSupportedException {
        VirtualMachine vm = VirtualMachine.attach(vmId);
        HprofDumper.dumpHeap(vm, fileName, liveObjects);
    }

    /**
     * The child's stdout is echoed to this process's stdout. A non-zero exit code becomes an
     * AttachNotSupportedException carrying the child's stderr.
     */
    private void dumpHeapInChildProcess(String fileName, boolean liveObjects) throws IOException, AttachNotSupportedException {
        List<String> extraArgs = new ArrayList<>();
        extraArgs.add(fileName);
        extraArgs.add(Boolean.toString(liveObjects));

        ProcessResult res = runHelperProcess(HprofDumper.class, extraArgs);
        System.out.print(res.getOutput());
        if (res.getExitCode() != 0) {
            throw new AttachNotSupportedException(res.getErrorOutput());
        }
    }

    /**
     * Keys are collected first and removed afterwards, because removing while iterating keySet
     * would throw ConcurrentModificationException.
     */
    private void removeEnvKeysIgnoreCase(Map<String, String> environment, String varName) {
        List<String> toRemove = new ArrayList<>();
        for (String s : environment.keySet()) {
            if (s.toLowerCase().equals(varName.toLowerCase())) {
                toRemove.add(s);
            }
        }
        for (String key : toRemove) {
            environment.remove(key);
        }
    }

    private boolean is64BitName(String vmName) {
        if (vmName == null) {
            return false;
        }
        return vmName.contains("64");
    }

    @Override
    public String toString() {
        return getLabel();
    }

    private void dumpMonitors(MonitoredVm monitoredVm) throws MonitorException {
        List<Monitor> monitors = monitoredVm.findByPattern(".*");
        for (Monitor monitor : monitors) {
            System.err.println(monitor.getName() + "=" + monitor.getValue());
        }
    }

    public void setDelegated(boolean delegated) {
        this.delegated = delegated;
    }

    /**
     * This JVM's bitness is judged by the same "64"-in-name rule, so both sides use one test.
     */
    protected boolean matchesLocalArch() {
        return is64Bit == is64BitName(System.getProperty("java.vm.name"));
    }

    /**
     * True for the profiler's own processes, matched by executable name or application class in
     * the display name, so they can be left out; the zendeno.ignoreAttachFilter system property
     * turns this off.
     */
    public boolean isAttachFiltered() {
        if (Boolean.getBoolean("zendeno.ignoreAttachFilter")) {
            return false;
        }
        for (String processName : ATTACH_PROCESS_NAMES) {
            if (Util.isWindows()) {
                // Only the loop variable changes, so "zendeno" is matched as "zendeno.exe" and the
                // list itself stays unchanged.
                processName += ".exe";
            }
            if (getDisplayName().endsWith(processName)) {
                return true;
            }
        }

        for (Class appClass : APPLICATION_CLASSES) {
            // Matches when the application class name appears anywhere in the display name, such
            // as a main class shown after the launcher prefix.
            if (getDisplayName().contains(appClass.getName())) {
                return true;
            }
        }

        return false;
    }
}
