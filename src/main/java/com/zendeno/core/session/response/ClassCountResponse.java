package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

import java.util.List;

/**
 * Instance counts per class (ClassCount) of the profiled JVM or of a snapshot.
 */
public class ClassCountResponse extends Response {
    private final List classes;

    public ClassCountResponse(List classes) {
        this.classes = classes;
    }

    /**
     * The list given to the constructor, so changes made to it show here.
     */
    public List getClasses() {
        return classes;
    }
}
