package com.zendeno.core.util.support;

/**
 * Tuning settings of the heap analysis, read from the system properties "zendeno.&lt;key&gt;".
 */
public class Settings {
    public static int getInt(String key, int defaultValue) {
        // Integer.getInteger gives the default when the property is missing or cannot be decoded
        // as an integer.
        return Integer.getInteger("zendeno." + key, defaultValue).intValue();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = System.getProperty("zendeno." + key);
        // Any value other than "true", in any case, is false.
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }
}
