/*
 * Makes the viewport and scroll pane around DescriptionPropertyPane's description area transparent
 * once the area is placed in its viewport. On a themed table under an XP theme, it also gives the
 * scroll pane the dark tab color.
 */
package com.welneria.framework.gui.properties;

import com.welneria.framework.gui.SwingHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

class ViewportHierarchyListener implements HierarchyListener
{
    final DescriptionPropertyPane owner;

    ViewportHierarchyListener(DescriptionPropertyPane owner)
    {
        this.owner = owner;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e)
    {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
        {
            // make the viewport and scroll pane around the description area transparent
            Component changedParent = e.getChangedParent();
            if (changedParent instanceof JViewport && ((JViewport) changedParent).getView() == owner.descriptionArea)
            {
                // The viewport's parent must be a JScrollPane, or this cast fails.
                JScrollPane scrollPane = (JScrollPane) changedParent.getParent();
                scrollPane.setOpaque(false);
                ((JViewport) changedParent).setOpaque(false);

                // The cast holds because the pane's constructor takes a StatefulPropertyTable. A
                // black tab color leaves the background unchanged.
                if (((StatefulPropertyTable) owner.getPropertyTable()).isThemed())
                {
                    if (SwingHelper.isXpThemeActive())
                    {
                        Color c = SwingHelper.getDarkTabColor();
                        if (!c.equals(Color.BLACK))
                            scrollPane.setBackground(c);
                    }
                }
            }
        }
    }
}
