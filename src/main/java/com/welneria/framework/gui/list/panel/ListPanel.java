/*
 * Shows a list of elements in a scroll pane, backed by a DefaultListModel, with a Delete action
 * that can be reached from the Delete key and from a context menu. The constructor runs the hooks
 * in a fixed order: createControls must create the delete action before initListeners binds it and
 * updateState enables it. Every selection change passes through valueChanged to updateState.
 * Sortable panels keep the model in case-insensitive string order in both setElements and
 * insertElement.
 */
package com.welneria.framework.gui.list.panel;

import com.welneria.framework.gui.list.action.ListAction;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.renderer.ListRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of elements in a scroll pane, with a context menu and a "Delete" action. Subclasses take
 * part through the hooks createControls, initListeners, layoutComponents (run in this order by
 * the constructor), addPopupMenuItems and updateState.
 */
public abstract class ListPanel extends JPanel implements ListSelectionListener {
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private ListAction deleteAction;

    protected ListPanel(Component owner) {
        super(new BorderLayout());
        createControls();
        initListeners();
        layoutComponents();
        updateState();
    }

    protected void createControls() {
        // createCellRenderer returns only a ListRenderer, so this cast throws ClassCastException
        // unless the implementation is also a ListCellRenderer.
        list.setCellRenderer((ListCellRenderer) createCellRenderer());
        deleteAction = new DeleteAction(this);
    }

    protected void initListeners() {
        list.addListSelectionListener(this);
        list.addMouseListener(new PopupHandler());
        if (isEditable()) {
            // The input map, which applies while the list has focus, maps the Delete key to the
            // action object used as a key, and the action map resolves that key back to the
            // action; both entries are needed.
            list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
            list.getActionMap().put(deleteAction, deleteAction);
        }
    }

    protected void layoutComponents() {
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    protected void addPopupMenuItems(MenuBuilder builder) {
        builder.add(deleteAction, MenuBuilder.GROUP_EDIT);
    }

    /**
     * Enables the actions for the selection.
     */
    protected void updateState() {
        // Runs at construction, on each selection change, and after setElements and
        // deleteSelected; while the action is disabled, the Delete key and the menu item do
        // nothing.
        deleteAction.setEnabled(!list.isSelectionEmpty());
    }

    protected abstract ListRenderer createCellRenderer();

    /**
     * Whether the Delete key deletes the selected elements.
     */
    protected boolean isEditable() {
        return true;
    }

    /**
     * Whether the elements are kept in order of their string form.
     */
    protected boolean isSortable() {
        return true;
    }

    /**
     * Whether the list may be filtered; the base panel offers no filter.
     */
    protected boolean isFilterable() {
        return false;
    }

    public String getElementName(boolean plural) {
        return plural ? "elements" : "element";
    }

    /**
     * The action that deletes the selected elements.
     */
    protected ListAction getDumpModel() {
        return deleteAction;
    }

    public void valueChanged(ListSelectionEvent e) {
        updateState();
    }

    public JList getListComponent() {
        return list;
    }

    /**
     * The elements in list order.
     */
    public List getElements() {
        // Collections.list copies the enumeration into a new ArrayList, so changing the result
        // leaves the panel unchanged.
        return Collections.list(listModel.elements());
    }

    public void setElements(List elements) {
        List sorted = new ArrayList(elements);
        if (isSortable()) {
            // The comparison ignores case and the sort is stable, so ["beta", "Alpha", "alpha"]
            // becomes ["Alpha", "alpha", "beta"].
            Collections.sort(sorted, new StringOrder());
        }
        listModel.clear();
        for (int i = 0; i < sorted.size(); i++) {
            listModel.addElement(sorted.get(i));
        }
        updateState();
    }

    /**
     * Inserts at the index; a sortable list puts the element at its sorted place instead.
     */
    public void insertElement(Object element, int index) {
        if (isSortable()) {
            // The index passed in is ignored. The scan stops at the first element that sorts after
            // the new one, so the new element goes after any equal ones; for example, inserting
            // banana into [apple, Cherry] moves past apple and stops at Cherry, at index 1.
            index = 0;
            StringOrder order = new StringOrder();
            while (index < listModel.size() && order.compare(listModel.get(index), element) <= 0) {
                index++;
            }
        }
        // In an unsorted panel the model throws ArrayIndexOutOfBoundsException for an index
        // outside 0..size.
        listModel.add(index, element);
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public int[] getSelectedIndices() {
        return list.getSelectedIndices();
    }

    /**
     * Selects the index (no selection for -1), optionally scrolling it into view.
     */
    public void setSelectedIndex(int index, boolean scroll) {
        // Any negative index clears the selection, not only -1.
        if (index < 0) {
            list.clearSelection();
            return;
        }
        list.setSelectedIndex(index);
        if (scroll) {
            list.ensureIndexIsVisible(index);
        }
    }

    /**
     * Adds a mouse, key or selection listener to the list.
     */
    protected void installHandler(Object handler) {
        // The checks are independent, so a handler that implements several of these interfaces is
        // registered for each of them.
        if (handler instanceof MouseListener) {
            list.addMouseListener((MouseListener) handler);
        }
        if (handler instanceof KeyListener) {
            list.addKeyListener((KeyListener) handler);
        }
        if (handler instanceof ListSelectionListener) {
            list.addListSelectionListener((ListSelectionListener) handler);
        }
    }

    void deleteSelected() {
        int[] selected = list.getSelectedIndices();
        // Removing from the highest index down keeps the lower indices valid: with [1, 3]
        // selected, removing 1 first would shift the old row 3 to index 2.
        for (int i = selected.length - 1; i >= 0; i--) {
            listModel.remove(selected[i]);
        }
        updateState();
    }

    static class StringOrder implements Comparator {
        /**
         * String.valueOf turns a null element into "null", so a null sorts as that text instead of
         * throwing.
         */
        public int compare(Object a, Object b) {
            return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        }
    }

    static class DeleteAction extends ListAction {
        private final ListPanel panel;

        DeleteAction(ListPanel panel) {
            this.panel = panel;
            putValue(NAME, "Delete");
            // The plural name is read once here, so the tooltip keeps the text from construction.
            putValue(SHORT_DESCRIPTION, "Delete the selected " + panel.getElementName(true));
        }

        public void actionPerformed(ActionEvent e) {
            panel.deleteSelected();
        }
    }

    class PopupHandler extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // Some platforms report the popup trigger on press and others on release, so both
            // events are checked.
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            int index = list.locationToIndex(e.getPoint());
            // Right-clicking an unselected row selects only that row, while right-clicking a
            // selected row keeps a multiple selection so that Delete acts on all of it; an empty
            // list gives -1.
            if (index >= 0 && !list.isSelectedIndex(index)) {
                list.setSelectedIndex(index);
            }
            // The menu is rebuilt on each trigger, so it reflects addPopupMenuItems overrides and
            // the current enabled state; an empty menu is not shown.
            MenuBuilder builder = new MenuBuilder();
            addPopupMenuItems(builder);
            JPopupMenu popup = builder.createPopupMenu();
            if (popup.getComponentCount() > 0) {
                popup.show((JComponent) e.getSource(), e.getX(), e.getY());
            }
        }
    }
}
