package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;

/**
 * A bookmark that the profiling agent was told to add, with its description.
 */
public class BookmarkMessage extends Response {
    private final String description;

    public BookmarkMessage(String description) {
        this.description = description;
    }

    /**
     * Returned as given to the constructor, possibly null.
     */
    public String getDescription() {
        return description;
    }
}
