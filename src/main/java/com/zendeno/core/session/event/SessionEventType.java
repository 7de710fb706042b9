package com.zendeno.core.session.event;

/**
 * Kinds of events a session reports to its listener.
 */
public enum SessionEventType {
    PARAMETERS_SET,
    CONNECTION_ESTABLISHED,
    RETRANSFORMATION_INCOMPLETE,
    BACKGROUND_ERROR,
    UNRECOVERABLE_ERROR,
    CONNECTION_LOST,
    TIMED_OUT,
    UNKNOWN_HOST,
    NO_VALID_PORT,
    WRONG_LIBRARY_VERSION,
    INVALID_LIBRARY_VERSION_ANSWER,
    DATA_AVAILABLE,
    /**
     * LiveSession reports an "ok" answer as COMMAND_PROCESSED and other answers as DATA_AVAILABLE.
     */
    COMMAND_PROCESSED,
    PROGRESS_INFO
}
