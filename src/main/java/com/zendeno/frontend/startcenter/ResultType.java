/*
 * The possible outcomes of the start center, set by its OK and cancel handling and read through
 * getResultType.
 */
package com.zendeno.frontend.startcenter;

public enum ResultType {
    TYPE_NONE,
    TYPE_SESSION,
    TYPE_ATTACH,
    TYPE_SNAPSHOT,
    TYPE_COMPARE_SNAPSHOTS,
    TYPE_CANCELED;

}
