/*
 * Reads and writes the current appearance through the AppSettings singleton. A change is stored,
 * saved, and then pushed to each open application frame so the windows update.
 */
package com.zendeno.frontend.window;

import com.welneria.framework.gui.AppearanceController;
import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.gui.frame.FrameContent;
import com.zendeno.config.AppSettings;

import java.awt.Frame;

public class SessionController extends AppearanceController {
    @Override
    protected void applyAppearance(com.welneria.framework.platform.Appearance appearance) {
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.getAppearanceSettings().setAppearance(appearance);
        // The settings are saved before the frames are notified, so the new appearance is already
        // stored when the windows redraw.
        appSettings.save();
        notifyFrames();
    }

    private void notifyFrames() {
        for (Frame frame : ApplicationFrame.getFrames()) {
            // Only ApplicationFrame instances whose content is a FrameContent get
            // updateAppearance. Other frames, and frames with other content, are skipped.
            if (frame instanceof ApplicationFrame) {
                Object frameContent = ((ApplicationFrame) frame).getContent();
                if (frameContent instanceof FrameContent)
                    ((FrameContent) frameContent).updateAppearance();
            }
        }
    }

    @Override
    protected com.welneria.framework.platform.Appearance getAppearance() {
        return AppSettings.getInstance().getAppearanceSettings().getAppearance();
    }
}
