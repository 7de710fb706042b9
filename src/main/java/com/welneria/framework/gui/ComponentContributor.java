package com.welneria.framework.gui;

import javax.swing.JComponent;

/**
 * Adds its own components, such as filter fields, to a container of another view.
 */
public interface ComponentContributor {
    void addComponents(JComponent container);
}
