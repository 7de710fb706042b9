/*
 * Builds popup menus with MenuBuilder and compares their layout as a list of strings, where layout
 * writes a "-" for every component that is not a menu item, in this case the separators. The tests
 * show that groups come out in a fixed order whatever order the entries were added in, with a
 * single separator between groups. They also show that separators with nothing after them, or with
 * nothing before them, are dropped.
 */
package com.welneria.framework.gui.menu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Context menus built in sections by the views.
 */
public class MenuBuilderTest {

    /**
     * An action that has a name and does nothing, so that only its text reaches the menu.
     */
    static class NamedAction extends AbstractAction {
        NamedAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    static List layout(JPopupMenu popup) {
        List entries = new ArrayList();
        for (int i = 0; i < popup.getComponentCount(); i++) {
            Object c = popup.getComponent(i);
            entries.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
        }
        return entries;
    }

    @Test
    public void sectionsAreOrderedAndSeparated() {
        MenuBuilder builder = new MenuBuilder();
        builder.addAction(new NamedAction("Copy"), MenuBuilder.GROUP_EDIT);
        builder.addAction(new NamedAction("Show Path"), MenuBuilder.DEFAULT_GROUP);
        builder.addSeparator(MenuBuilder.DEFAULT_GROUP);
        builder.addAction(new NamedAction("Show All"), MenuBuilder.DEFAULT_GROUP);
        builder.addSeparator(MenuBuilder.GROUP_TOP);
        builder.addAction(new NamedAction("Export"), MenuBuilder.GROUP_EXPORT);
        // Show Path and Show All come first although Copy was added before them, and Export comes
        // after Copy. The separator added to GROUP_TOP, which holds no items, does not appear.
        assertEquals("[Show Path, -, Show All, -, Copy, -, Export]", layout(builder.createPopupMenu()).toString());
    }

    @Test
    public void trailingAndEmptySeparatorsAreLeftOut() {
        MenuBuilder builder = new MenuBuilder();
        builder.addSeparator(MenuBuilder.SECTION_NAVIGATION);
        builder.addAction(new NamedAction("Expand"), MenuBuilder.SECTION_NAVIGATION);
        builder.addSeparator(MenuBuilder.SECTION_NAVIGATION);
        builder.addAction(new NamedAction("Remove"), MenuBuilder.SECTION_GRAPH);
        builder.addSeparator(MenuBuilder.SECTION_GRAPH);
        // The leading separator is dropped. The navigation separator and the break between
        // sections merge into one, and the graph separator at the end is dropped.
        assertEquals("[Expand, -, Remove]", layout(builder.createPopupMenu()).toString());
    }
}
