package com.welneria.framework.gui;

import com.welneria.framework.platform.Appearance;

/**
 * Stores the appearance setting and applies it to the application's windows.
 */
public abstract class AppearanceController {

    /**
     * Called with the appearance that should take effect on the application's windows.
     */
    protected abstract void applyAppearance(Appearance appearance);

    /**
     * The current appearance, or null for the default one.
     */
    protected abstract Appearance getAppearance();
}
