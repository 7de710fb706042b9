package com.zendeno.frontend.config;

/**
 * A configuration, such as a JVM configuration, cannot be used.
 */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
