package com.zendeno.core.heap;

/**
 * A record of a snapshot that came with loaded telemetry or thread data and is kept in the
 * loaded model.
 */
public class LoadedRecord {
}
