package com.zendeno.core.session.response;

import com.zendeno.core.model.Feature;

/**
 * A feature the profiling agent of a session offers.
 */
public class Capability {
    private final Feature feature;

    public Capability(Feature feature) {
        this.feature = feature;
    }

    /**
     * Returned as given to the constructor.
     */
    public Feature getFeature() {
        return feature;
    }
}
