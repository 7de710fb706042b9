/*
 * Greys any icon by rendering it into an ARGB image and handing that image to the current look and
 * feel's getDisabledIcon.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Greyed variants of icons, as the look and feel draws disabled icons.
 */
public class DisabledIconFactory {

    private DisabledIconFactory() {
    }

    public static Icon getDisabledIcon(Icon icon, Component component) {
        // A BufferedImage cannot have a zero or negative size, so such icons are returned
        // unchanged.
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return icon;
        }
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = image.createGraphics();
        try {
            icon.paintIcon(component, g, 0, 0);
        } finally {
            g.dispose();
        }
        Icon disabled = UIManager.getLookAndFeel().getDisabledIcon(null, new ImageIcon(image));
        // Falls back to the original icon when the look and feel gives no disabled variant.
        return disabled != null ? disabled : icon;
    }
}
