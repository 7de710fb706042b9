package com.welneria.framework.gui.labels;

/**
 * Gives the text shown for an object.
 */
public interface LabelProvider {
    String getLabel(Object object);
}
