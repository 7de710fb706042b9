package com.welneria.framework.platform;

/**
 * The look of the application's windows.
 */
public enum Appearance {
    /**
     * Only two values, so code that tests for DARK treats everything else as LIGHT.
     */
    LIGHT, DARK
}
