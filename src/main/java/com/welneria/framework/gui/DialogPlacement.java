package com.welneria.framework.gui;

/**
 * Where a dialog opens: centred on its owner, or offset from the owner's top left corner.
 */
public enum DialogPlacement {
    /**
     * CENTER comes first in values().
     */
    CENTER, OFFSET
}
