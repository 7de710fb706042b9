/*
 * Loads and caches one icon per SessionType. The first request for a type loads the icon named by
 * that type, or falls back to the shared default icon, and stores it in a static EnumMap so later
 * calls reuse it.
 */
package com.zendeno.frontend.startcenter;

import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.Dialogs;

import java.util.EnumMap;

import javax.swing.Icon;

public class SessionIcons {
    private static EnumMap iconCache = new EnumMap(SessionType.class);

    public static Icon getIcon(SessionType sessionType) {
        Icon icon = (Icon)iconCache.get(sessionType);
        // A cache miss triggers a load. The loaded icon or the default is stored, so each type is
        // loaded at most once unless the loader returns null.
        if (icon == null) {
            String iconName = sessionType.getIconName();
            // Types without an icon name share the default icon.
            if (iconName != null)
                icon = Dialogs.loadIcon(iconName);
            else
                icon = Dialogs.defaultIcon;
            iconCache.put(sessionType, icon);
        }

        return icon;
    }
}
