package com.zendeno.config.options;

import com.zendeno.config.settings.JvmConfiguration;

/**
 * Restricts the JVMs that a session can be started with, for example to a Java version.
 */
public interface FilterSpec {
    /**
     * Returns whether a session may be started with this JVM.
     */
    boolean accepts(JvmConfiguration jvm);
}
