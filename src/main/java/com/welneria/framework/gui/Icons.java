package com.welneria.framework.gui;

import javax.swing.Icon;

/**
 * Icons of the framework. Their images are not part of this build, so they are blank 16 x 16
 * placeholders.
 */
public class Icons {
    /**
     * Sized 16 x 16, so controls reserve space for them though nothing is painted.
     */
    public static final Icon FILTER = new EmptyIcon(16, 16);
    public static final Icon FOLDER_OPEN = new EmptyIcon(16, 16);
    public static final Icon FOLDER_CLOSED = new EmptyIcon(16, 16);

    private Icons() {
    }
}
