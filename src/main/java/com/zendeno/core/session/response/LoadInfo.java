package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

/**
 * What the profiling agent reports when a session connects: the configuration it was loaded
 * with, empty when it was started without one.
 */
public class LoadInfo extends Response {
    private final String data;

    public LoadInfo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public boolean isEmpty() {
        // Null and the empty string both count as empty.
        return data == null || data.length() == 0;
    }
}
