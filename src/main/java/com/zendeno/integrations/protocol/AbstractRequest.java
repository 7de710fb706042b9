package com.zendeno.integrations.protocol;

import java.io.Serializable;

/**
 * A message between the profiler and an IDE plugin.
 */
public abstract class AbstractRequest implements Serializable {

    /**
     * Both sides deserialize these messages, so changing this value breaks reading them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set once; answers reuse it to name the request they answer.
     */
    private final int id;

    protected AbstractRequest(int id) {
        this.id = id;
    }

    /**
     * @return the ID of the request; answers carry the ID of the request they answer
     */
    public int getId() {
        return id;
    }
}
