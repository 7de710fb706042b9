package com.welneria.framework.gui.menu;

import com.welneria.framework.gui.BaseAction;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Builds a tool bar from actions and components added to numbered groups. Groups appear in
 * ascending order with a separator between non-empty groups.
 */
public class ToolBarBuilder {
    /**
     * These values differ from MenuBuilder's: MAIN_SECTION here is 10, not 30.
     */
    public static final Integer MAIN_SECTION = Integer.valueOf(10);
    public static final Integer GROUP_ACTIONS = Integer.valueOf(20);
    public static final Integer SECONDARY_GROUP = Integer.valueOf(30);

    private final Map groups = new TreeMap();

    private List group(Integer group) {
        List entries = (List) groups.get(group);
        if (entries == null) {
            entries = new ArrayList();
            groups.put(group, entries);
        }
        return entries;
    }

    /**
     * Adds an action or a component at the end of the group.
     */
    public void add(Object entry, Integer group) {
        // The entry's type is checked only in createToolBar.
        group(group).add(entry);
    }

    /**
     * Adds an action at the start of the group.
     */
    public void insertAction(Action action, Integer group) {
        // Each call puts the action before the ones already there, so repeated inserts come out in
        // reverse order.
        group(group).add(0, action);
    }

    public void addControls(Collection controls, Integer group) {
        group(group).addAll(controls);
    }

    public void addSection(Integer group) {
        group(group);
    }

    /**
     * A tool bar with a button for each action (icon only, where the action has one) and the
     * components as they are.
     */
    public JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        boolean first = true;
        for (Iterator i = groups.values().iterator(); i.hasNext();) {
            List entries = (List) i.next();
            // Empty groups are skipped, so there are never two separators in a row.
            if (entries.isEmpty()) {
                continue;
            }
            if (!first) {
                toolBar.addSeparator();
            }
            first = false;
            for (Iterator j = entries.iterator(); j.hasNext();) {
                Object entry = j.next();
                // BaseAction is tested before Action so that it builds its own button.
                if (entry instanceof BaseAction) {
                    toolBar.add(((BaseAction) entry).createButton(false));
                } else if (entry instanceof Action) {
                    JButton button = new JButton((Action) entry);
                    // The text is hidden only where there is an icon, so an action without one
                    // still shows its name.
                    button.setHideActionText(((Action) entry).getValue(Action.SMALL_ICON) != null);
                    // Clicking a tool bar button does not take the keyboard focus.
                    button.setFocusable(false);
                    toolBar.add(button);
                } else {
                    // Anything else must be a Component.
                    toolBar.add((Component) entry);
                }
            }
        }
        return toolBar;
    }
}
