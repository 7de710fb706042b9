package com.welneria.framework.gui;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image icon that knows where its image came from, so it can be referenced from HTML.
 */
public class UrlIcon extends ImageIcon {
    private final String url;
    private final String fileName;

    /**
     * url is the text that htmlImageTag puts into the img src; the image passed in is what is
     * shown.
     */
    public UrlIcon(Image image, String url, String fileName) {
        super(image);
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file name of the image, e.g. "save_16.png".
     */
    public String getFileName() {
        return fileName;
    }
}
