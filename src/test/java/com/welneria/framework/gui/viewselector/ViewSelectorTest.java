/*
 * Drives the view selector of the main window over two groups: Heap walker with Classes and
 * Objects, and CPU views with Threads and Thread dumps. setUp builds a new selector, adds both
 * groups, and counts every change event in changes. TestItem counts onShow calls so tests can see
 * that an item was shown. The tests cover how selecting a group picks one of its children, how
 * next and previous step through the leaves, lookup by title, and removing a node.
 */
package com.welneria.framework.gui.viewselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Navigation in the view selector of the main window: groups, remembered children and the
 * change events the window follows.
 */
public class ViewSelectorTest {
    private ViewSelector selector;
    private TestItem heap;
    private TestItem classes;
    private TestItem objects;
    private TestItem cpu;
    private TestItem threads;
    private TestItem dumps;
    /**
     * Number of change events fired since setUp.
     */
    private int changes;

    static class TestItem implements ViewItem {
        private final String title;
        private final List children = new ArrayList();
        private final JComponent component = new JPanel();
        int shown;

        TestItem(String title, TestItem[] children) {
            this.title = title;
            for (int i = 0; i < children.length; i++) {
                this.children.add(children[i]);
            }
        }

        public Collection getChildren() {
            // Leaves return null rather than an empty collection.
            return children.isEmpty() ? null : children;
        }

        public String getTitle() {
            return title;
        }

        public Icon getIcon(boolean large) {
            return null;
        }

        public JComponent getComponent() {
            return component;
        }

        public void onShow() {
            shown++;
        }

        public boolean isFlattened() {
            return false;
        }
    }

    @Before
    public void setUp() {
        selector = new ViewSelector(120, null);
        classes = new TestItem("Classes", new TestItem[0]);
        objects = new TestItem("Objects", new TestItem[0]);
        heap = new TestItem("Heap walker", new TestItem[] {classes, objects});
        threads = new TestItem("Threads", new TestItem[0]);
        dumps = new TestItem("Thread dumps", new TestItem[0]);
        cpu = new TestItem("CPU views", new TestItem[] {threads, dumps});
        selector.addItem(heap);
        selector.addItem(cpu);
        selector.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changes++;
            }
        });
    }

    @Test
    public void selectingAGroupShowsItsFirstChildThenTheRememberedOne() {
        selector.selectItem(heap);
        // Selecting a group selects its first child, Classes, and shows it.
        assertSame(classes, selector.getSelectedItem());
        assertTrue(classes.shown > 0);
        selector.selectItem(objects);
        // Objects was selected last in Heap walker, and CPU views opens on its first child,
        // Threads, while the selected node is the group itself.
        selector.selectItem(cpu);
        assertSame(threads, selector.getSelectedItem());
        assertSame(cpu, selector.getSelectedNode().getItem());
        selector.selectItem(heap);
        // Coming back to Heap walker selects Objects, the child remembered from before, and index
        // 0 is the first group.
        assertSame(objects, selector.getSelectedItem());
        assertEquals(0, selector.getSelectedIndex());
        assertTrue(changes >= 4);
    }

    @Test
    public void nextAndPreviousSkipGroupHeaders() {
        selector.selectItem(objects);
        // Leaves in order are Classes, Objects, Threads, Thread dumps; the next item after Objects
        // is Threads, with the CPU views header skipped.
        assertSame(threads, selector.getNextItem());
        selector.selectItem(threads);
        assertSame(objects, selector.getPreviousItem());
        selector.selectItem(classes);
        // Classes is the first leaf and there is no wrap-around, so it has no previous item.
        assertNull(selector.getPreviousItem());
    }

    @Test
    public void itemsAreFoundByTitleAndClass() {
        assertTrue(selector.hasItemTitled("Thread dumps"));
        assertFalse(selector.hasItemTitled("Memory"));
        selector.selectByTitle("Thread dumps");
        assertSame(dumps, selector.getSelectedItem());
        try {
            // selectByTitle throws for an unknown title, whereas hasItemTitled just answers false.
            selector.selectByTitle("Memory");
            fail();
        } catch (RuntimeException e) {
            // expected
        }
    }

    @Test
    public void removingTheSelectedNodeSelectsItsParent() {
        selector.selectItem(dumps);
        selector.removeNode(selector.findNodeByTitle("Thread dumps"));
        // Removing the selected leaf moves the selection to its group node, CPU views.
        assertSame(cpu, selector.getSelectedNode().getItem());
        assertFalse(selector.hasItemTitled("Thread dumps"));
    }
}
