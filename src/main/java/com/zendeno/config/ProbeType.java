package com.zendeno.config;

/**
 * The built-in probes.
 */
public enum ProbeType {
    SERVLET("Servlets", "com.zendeno.agent.probe.ServletProbe"),
    JDBC("JDBC", "com.zendeno.agent.probe.JdbcProbe"),
    RMI("RMI", "com.zendeno.agent.probe.RmiProbe"),
    SOCKET("Sockets", "com.zendeno.agent.probe.SocketProbe");

    private final String displayName;
    private final String className;

    ProbeType(String displayName, String className) {
        this.displayName = displayName;
        this.className = className;
    }

    /**
     * @return the display names of all probes, in the order of {@link #fromIndex(int)}
     */
    public static String[] getOptions() {
        // Options follow values(), so option i maps back through fromIndex(i). Reordering the
        // constants changes what stored indices mean.
        ProbeType[] types = values();
        String[] options = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            options[i] = types[i].displayName;
        }
        return options;
    }

    public static ProbeType fromIndex(int index) {
        // An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
        return values()[index];
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the class of the probe in the agent
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return the ID of the probe, the class name without its package
     */
    public String getName() {
        // "com.zendeno.agent.probe.ServletProbe" gives "ServletProbe". A name without a dot gives
        // lastIndexOf -1, so the whole name is returned.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public String toString() {
        return displayName;
    }
}
