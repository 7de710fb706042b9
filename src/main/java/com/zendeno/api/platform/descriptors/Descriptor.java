package com.zendeno.api.platform.descriptors;

/**
 * Describes a type of the profiled JVM.
 */
public interface Descriptor {
}
