package com.welneria.framework.gui.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Builds a menu from entries added to numbered groups. Groups appear in ascending order with a
 * separator between non-empty groups; within a group, entries keep the order they were added in.
 */
public class MenuBuilder {
    /**
     * Some names share a value and so share a group: FIRST_SECTION and SECTION_NAVIGATION are both
     * 20; DEFAULT_GROUP and MAIN_SECTION are GROUP_MAIN; SECOND_SECTION and SECTION_GRAPH are both
     * 40.
     */
    public static final Integer GROUP_TOP = Integer.valueOf(10);
    public static final Integer FIRST_SECTION = Integer.valueOf(20);
    public static final Integer SECTION_NAVIGATION = Integer.valueOf(20);
    public static final Integer GROUP_MAIN = Integer.valueOf(30);
    public static final Integer DEFAULT_GROUP = GROUP_MAIN;
    public static final Integer MAIN_SECTION = GROUP_MAIN;
    public static final Integer SECOND_SECTION = Integer.valueOf(40);
    public static final Integer SECTION_GRAPH = Integer.valueOf(40);
    public static final Integer GROUP_VIEW = Integer.valueOf(50);
    public static final Integer GROUP_EDIT = Integer.valueOf(60);
    public static final Integer GROUP_EXTRA = Integer.valueOf(70);
    public static final Integer GROUP_EXPORT = Integer.valueOf(80);
    public static final Integer GROUP_BOTTOM = Integer.valueOf(90);

    /** Marks a separator within a group. */
    private static final Object SEPARATOR = new Object();

    /**
     * A TreeMap with Integer keys keeps the groups in ascending order.
     */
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
     * Adds a menu item for the action (a check box item if the action has a selected state) and
     * returns it.
     */
    public JMenuItem addAction(Action action, Integer group) {
        // Any non-null selected state gives a check box item, even Boolean.FALSE.
        JMenuItem item = action.getValue(Action.SELECTED_KEY) != null ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
        group(group).add(item);
        return item;
    }

    /**
     * Adds an action, a menu item or another component.
     */
    public void add(Object entry, Integer group) {
        if (entry instanceof Action) {
            addAction((Action) entry, group);
        } else {
            // Any entry that is not an Action must be a Component.
            group(group).add((Component) entry);
        }
    }

    public void addItem(Object entry, Integer group) {
        add(entry, group);
    }

    public void addComponent(JComponent component, Integer group) {
        add(component, group);
    }

    /**
     * Adds each action or component of the collection.
     */
    public void addControls(Collection controls, Integer group) {
        for (Iterator i = controls.iterator(); i.hasNext();) {
            add(i.next(), group);
        }
    }

    public void addSeparator(Integer group) {
        group(group).add(SEPARATOR);
    }

    /**
     * Makes sure the group exists, so entries added later go to their own section.
     */
    public void addSection(Integer group) {
        // A group that stays empty adds nothing to the menu, not even a separator.
        group(group);
    }

    /**
     * Adds the entries to a menu or popup menu. Separators at the start or end of a group, or next
     * to another separator, are left out.
     */
    public void populate(JComponent menu) {
        boolean needSeparator = false;
        for (Iterator i = groups.values().iterator(); i.hasNext();) {
            List entries = (List) i.next();
            boolean groupStarted = false;
            boolean pendingSeparator = false;
            for (Iterator j = entries.iterator(); j.hasNext();) {
                Object entry = j.next();
                if (entry == SEPARATOR) {
                    // A separator counts only after a visible entry of its group. Leading ones are
                    // dropped, runs collapse to one, and trailing ones are never written.
                    pendingSeparator = groupStarted;
                    continue;
                }
                // With groups 10 [a] and 30 [sep, b, sep, sep, c, sep], the menu is a | b | c.
                if ((!groupStarted && needSeparator) || pendingSeparator) {
                    menu.add(new JPopupMenu.Separator());
                }
                pendingSeparator = false;
                groupStarted = true;
                menu.add((Component) entry);
            }
            // Once any group has shown an entry, each later non-empty group starts with a
            // separator.
            needSeparator = needSeparator || groupStarted;
        }
    }

    public JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        populate(popup);
        return popup;
    }
}
