/*
 * Renders one SessionConfig in the session list as its name plus an icon for its session type. A
 * null entry is shown as "session deleted" with no session icon set.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.renderer.IconListItemRenderer;
import com.zendeno.config.SessionConfig;

import java.awt.Component;

import javax.swing.JList;

public class SessionCellRenderer extends IconListItemRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cell paints its own background only when selected. Otherwise the list background
        // shows through.
        setOpaque(isSelected);
        SessionConfig config = (SessionConfig)value;
        // The text is computed from the entry and passed to the superclass, which fills in the
        // label. The session icon is set after that call.
        super.getListCellRendererComponent(list, (config == null) ? "session deleted" : config.getName(), index, isSelected, cellHasFocus);
        if (config != null)
            setIcon(SessionIcons.getIcon(config.getSessionType()));
        return this;
    }
}
