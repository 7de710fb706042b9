/*
 * Chooses whether ReferenceStatistics counts every added object or counts each distinct object
 * only once.
 */
package com.zendeno.core.heap;

public enum AccumulationMode {
    COUNT,
    SET,
    LIST
}
