package com.zendeno.agent.io;

/**
 * An entry that writes itself to an id-aware stream and reads itself back; the int is the format
 * version.
 */
public interface Persistable {
}
