/*
 * Holds everything needed to launch and profile an application from the IDE: session name, class
 * and source paths, main class or JAR, program and JVM arguments, working directory and Java home.
 * The external key and the new-window choice go to the superclass. All fields are final and set
 * only by the constructor.
 */
package com.zendeno.integrations.protocol;

import java.io.File;

/**
 * Asks to launch an application from the IDE and profile it.
 */
public class ProfilingRequest extends AbstractProfilingRequest {

    private static final long serialVersionUID = 1L;

    private final String sessionName;
    /**
     * Both File arrays are stored as passed, not copied.
     */
    private final File[] classPath;
    private final File[] sourcePath;
    private final String mainClassOrJar;
    /**
     * Program and JVM arguments each travel as one string, not split into a list.
     */
    private final String arguments;
    private final String jvmArguments;
    private final File workingDirectory;
    private final File javaHome;

    public ProfilingRequest(int id, String externalKey, boolean newWindow, String sessionName, File[] classPath,
                            File[] sourcePath, String mainClassOrJar, String arguments, String jvmArguments,
                            File workingDirectory, File javaHome) {
        super(id, externalKey, newWindow);
        this.sessionName = sessionName;
        this.classPath = classPath;
        this.sourcePath = sourcePath;
        this.mainClassOrJar = mainClassOrJar;
        this.arguments = arguments;
        this.jvmArguments = jvmArguments;
        this.workingDirectory = workingDirectory;
        this.javaHome = javaHome;
    }

    public String getSessionName() {
        return sessionName;
    }

    public File[] getClassPath() {
        return classPath;
    }

    public File[] getSourcePath() {
        return sourcePath;
    }

    public String getMainClassOrJar() {
        return mainClassOrJar;
    }

    public String getArguments() {
        return arguments;
    }

    public String getJVMArguments() {
        return jvmArguments;
    }

    /**
     * @return the working directory, or <code>null</code> for the default one
     */
    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public File getJavaHome() {
        return javaHome;
    }
}
