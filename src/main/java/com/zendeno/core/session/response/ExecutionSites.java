package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

import java.util.List;

/**
 * The call sites recorded for a request of the execution sites of a method.
 */
public class ExecutionSites extends Response {
    public ExecutionSites(List sites) {
    }
}
