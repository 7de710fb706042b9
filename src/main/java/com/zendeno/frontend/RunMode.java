/*
 * Enum of two run modes, GUI and OFFLINE.
 */
package com.zendeno.frontend;

enum RunMode {
    GUI,
    OFFLINE
}
