package com.zendeno.core.data;

/**
 * A detail of a view that a session frame shows on request.
 */
public interface ViewDetail {
}
