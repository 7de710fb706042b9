package com.zendeno.config.settings;

import com.welneria.framework.platform.Appearance;

/**
 * The look of the windows.
 */
public class AppearanceSettings {

    /**
     * Null until chosen, which stands for the default appearance.
     */
    private Appearance appearance;

    /**
     * @return the chosen appearance, or <code>null</code> for the default one
     */
    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }
}
