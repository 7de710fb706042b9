/*
 * A panel whose getGraphics returns a graphics context for a private 100x100 image of type 2
 * rather than the screen, with the panel's own font already set.
 */
package com.zendeno.frontend.window;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class OffscreenPanel extends JPanel {
    private BufferedImage image = new BufferedImage(100, 100, 2);

    public OffscreenPanel() {
        // Calling addNotify here makes the panel displayable even though it is never added to a
        // parent container.
        addNotify();
    }

    @Override
    public Graphics getGraphics() {
        Graphics g = image.getGraphics();
        g.setFont(getFont());
        return g;
    }
}
