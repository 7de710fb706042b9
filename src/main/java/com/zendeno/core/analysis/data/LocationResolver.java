package com.zendeno.core.analysis.data;

import java.util.Map;

/**
 * Resolves method ids to the classes that declare them.
 */
public interface LocationResolver {
    /**
     * Method id to CodeLocation.
     */
    Map getLocations();
}
