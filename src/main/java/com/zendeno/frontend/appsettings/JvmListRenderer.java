/*
 * List renderer that shows a JVM configuration by its name, and passes an empty string when the
 * value is null.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.renderer.ListItemRenderer;
import com.zendeno.config.settings.JvmConfiguration;

import java.awt.Component;

import javax.swing.JList;

/**
 * Shows a configured JVM by its name.
 */
class JvmListRenderer extends ListItemRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Any non-null value must be a JvmConfiguration; another type fails the cast.
        return super.getListCellRendererComponent(list, value == null ? "" : ((JvmConfiguration)value).getName(), index, isSelected, cellHasFocus);
    }
}
