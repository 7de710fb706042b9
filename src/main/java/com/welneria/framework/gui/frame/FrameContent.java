package com.welneria.framework.gui.frame;

/**
 * Content of an application frame that follows the appearance setting.
 */
public interface FrameContent {
    /**
     * Reapplies the current appearance setting to this content.
     */
    void updateAppearance();
}
