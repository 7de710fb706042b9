package com.zendeno.config.types;

/**
 * How the config file of a remote session gets to the remote machine.
 */
public enum SyncMode {
    /** The user copies the file. */
    MANUAL,
    /** The file is copied to a directory. */
    COPY,
    /** A command that copies the file is run. */
    COMMAND
}
