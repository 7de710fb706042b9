package com.zendeno.config.settings;

/**
 * A Java installation that sessions can be launched with.
 */
public class JvmConfiguration {

    private String id;
    private String name;
    private String javaHome;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the name sessions refer to this JVM by; the Java home directory if none was given
     */
    public String getName() {
        // Without a name the Java home path is the name; setName(null) returns to that.
        return name != null ? name : javaHome;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        this.javaHome = javaHome;
    }
}
