package com.zendeno.core.util;

/**
 * Something that holds files or memory until it is disposed.
 */
public interface Resource {
    /**
     * Releases the files or memory held, which the class comment ties to this call.
     */
    void dispose();
}
