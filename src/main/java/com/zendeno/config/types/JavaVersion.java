package com.zendeno.config.types;

/**
 * Java versions a profiled JVM can have.
 */
public enum JavaVersion {
    JAVA_1_5("1.5"),
    JAVA_1_6("1.6"),
    JAVA_1_7("1.7"),
    JAVA_1_8("1.8");

    private final String version;

    JavaVersion(String version) {
        this.version = version;
    }

    /**
     * @param version a version like "1.7"
     * @return the matching constant, or <code>null</code> if the version is not known
     */
    public static JavaVersion fromString(String version) {
        JavaVersion[] versions = values();
        for (int i = 0; i < versions.length; i++) {
            // Exact match only: "1.7.0" or " 1.7" give null, and a null argument also gives null.
            if (versions[i].version.equals(version)) {
                return versions[i];
            }
        }
        return null;
    }

    /**
     * Returns the version string, so fromString(v.toString()) gives back v.
     */
    public String toString() {
        return version;
    }
}
