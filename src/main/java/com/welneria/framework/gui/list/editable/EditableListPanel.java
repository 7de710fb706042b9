/*
 * Keeps the items in a DefaultListModel shown by a JList that allows several selected ranges. Each
 * ListCommand action holds an integer code and calls back into the panel: add goes to addNewItem,
 * remove to removeSelectedItems, up and down to move, and activate to onItemActivated. The
 * moveDirection field carries the direction from move into reorderItems. Subclass overrides such
 * as createCellRenderer, getItemName and createActions run inside this constructor, before the
 * subclass's own field initializers have run.
 */
package com.welneria.framework.gui.list.editable;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.welneria.framework.gui.renderer.ListItemRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of items with a tool bar and context menu to add, edit, remove and move items. The
 * constructor runs createActions, setupKeyBindings and builds the tool bar with configureToolBar;
 * the context menu is built by configurePopupMenu each time it opens. A double click or Enter
 * activates the selected item. Changes made through the actions are reported to onItemsChanged.
 */
public abstract class EditableListPanel extends JPanel {
    private final Component owner;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private BaseAction addAction;
    private BaseAction removeAction;
    private BaseAction moveUpAction;
    private BaseAction moveDownAction;
    private int moveDirection;

    protected EditableListPanel(Component owner) {
        super(new BorderLayout());
        this.owner = owner;
        // Several items may be selected; removal handles all of them, but moving needs exactly
        // one.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(createCellRenderer());
        // createActions must run first, because setupKeyBindings, configureToolBar and the closing
        // selectionChanged all read the action fields; an override that leaves them unassigned
        // fails there.
        createActions();
        setupKeyBindings();
        ToolBarBuilder toolBar = new ToolBarBuilder();
        configureToolBar(toolBar);
        add(toolBar.createToolBar(), BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.addListSelectionListener(new SelectionHandler());
        list.addMouseListener(new MouseHandler());
        // With nothing selected yet, this starts remove, move up and move down disabled.
        selectionChanged();
    }

    protected void createActions() {
        addAction = new ListCommand(this, ListCommand.ADD, "Add", "Add a new " + getItemName(false));
        removeAction = new ListCommand(this, ListCommand.REMOVE, "Remove", "Remove the selected " + getItemName(true));
        moveUpAction = new ListCommand(this, ListCommand.UP, "Move Up", "Move the selected " + getItemName(false) + " up");
        moveDownAction = new ListCommand(this, ListCommand.DOWN, "Move Down", "Move the selected " + getItemName(false) + " down");
    }

    protected void setupKeyBindings() {
        bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeAction);
        // Enter gets its own ACTIVATE command, which is not kept in a field or put on the tool
        // bar.
        bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new ListCommand(this, ListCommand.ACTIVATE, "Open", null));
    }

    private void bindKey(KeyStroke keyStroke, BaseAction action) {
        // The action object itself is the key that links the input map entry to the action map
        // entry.
        list.getInputMap().put(keyStroke, action);
        list.getActionMap().put(action, action);
    }

    protected void configureToolBar(ToolBarBuilder builder) {
        builder.add(addAction, ToolBarBuilder.MAIN_SECTION);
        builder.add(removeAction, ToolBarBuilder.SECONDARY_GROUP);
        // Only the buttons depend on allowsReordering; the move actions are created either way.
        if (allowsReordering()) {
            builder.add(moveUpAction, ToolBarBuilder.SECONDARY_GROUP);
            builder.add(moveDownAction, ToolBarBuilder.SECONDARY_GROUP);
        }
    }

    /**
     * Runs each time the popup opens, so an override can base the menu on the current selection.
     */
    protected void configurePopupMenu(MenuBuilder builder) {
        builder.addAction(addAction, MenuBuilder.MAIN_SECTION);
        builder.addAction(removeAction, MenuBuilder.MAIN_SECTION);
        if (allowsReordering()) {
            builder.addSeparator(MenuBuilder.MAIN_SECTION);
            builder.addAction(moveUpAction, MenuBuilder.MAIN_SECTION);
            builder.addAction(moveDownAction, MenuBuilder.MAIN_SECTION);
        }
    }

    protected abstract ListItemRenderer createCellRenderer();

    protected boolean allowsReordering() {
        return true;
    }

    /**
     * Whether removing asks the user first.
     */
    protected boolean confirmsRemoval() {
        return false;
    }

    /**
     * Called after items were added, removed or moved through the actions.
     */
    protected void onItemsChanged() {
    }

    /**
     * Called when the selection changes; the base enables the actions.
     */
    protected void selectionChanged() {
        // The indices come in ascending order. With three items: only index 0 selected disables up
        // and enables down; only index 2 enables up and disables down; two selected disables both
        // moves.
        int[] selected = list.getSelectedIndices();
        removeAction.setEnabled(selected.length > 0);
        moveUpAction.setEnabled(selected.length == 1 && selected[0] > 0);
        moveDownAction.setEnabled(selected.length == 1 && selected[0] < listModel.size() - 1);
    }

    /**
     * Edits the selected item; the base does nothing.
     */
    protected void editSelected() {
    }

    /**
     * Creates a new item for the add action, or null if none is added; the base adds none.
     */
    protected Object createItem() {
        return null;
    }

    /**
     * Called for a double click or Enter on the selection; the base edits it.
     */
    protected void onItemActivated() {
        editSelected();
    }

    public String getItemName(boolean plural) {
        return plural ? "items" : "item";
    }

    /**
     * Removes the selected items, after asking if confirmsRemoval.
     */
    protected void removeSelectedItems() {
        int[] selected = list.getSelectedIndices();
        if (selected.length == 0) {
            return;
        }
        // The dialog appears only when confirmsRemoval is true; any answer other than yes,
        // including closing the dialog, keeps the items.
        if (confirmsRemoval() && JOptionPane.showConfirmDialog(this, "Do you really want to remove the selected "
                + getItemName(selected.length > 1) + "?", "Remove", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Removing from the highest index down keeps the remaining indices valid. For selected [1,
        // 3], index 3 goes first and then 1; in ascending order, removing 1 would shift the old
        // item 3 to index 2.
        for (int i = selected.length - 1; i >= 0; i--) {
            listModel.remove(selected[i]);
        }
        onItemsChanged();
    }

    /**
     * Moves the selected item by the direction of the last move action; called by the move
     * actions.
     */
    protected void reorderItems() {
        // getSelectedIndex gives the lowest selected index, or -1 when nothing is selected. With
        // five items, index 4 and direction +1 give target 5, which is out of range, so nothing
        // moves.
        int index = list.getSelectedIndex();
        int target = index + moveDirection;
        if (index < 0 || target < 0 || target >= listModel.size()) {
            return;
        }
        // The item is taken out and reinserted at the target. Moving index 2 up puts it at 1 and
        // pushes the former item 1 to 2. Reselecting the target fires the selection listener,
        // which updates the enabled actions.
        Object item = listModel.remove(index);
        listModel.add(target, item);
        list.setSelectedIndex(target);
        onItemsChanged();
    }

    void move(int direction) {
        // reorderItems takes no parameter, so the direction (-1 up, +1 down) is passed through
        // this field.
        moveDirection = direction;
        reorderItems();
    }

    void addNewItem() {
        Object item = createItem();
        // A null from createItem means nothing is added and onItemsChanged is not called.
        // Selection goes by equals, so with duplicates the first equal item is selected.
        if (item != null) {
            addItem(item);
            setSelectedItem(item);
            onItemsChanged();
        }
    }

    /**
     * Replaces the items; the selection is cleared.
     */
    public void setItems(List items) {
        // Unlike the actions, this does not call onItemsChanged.
        listModel.clear();
        for (int i = 0; i < items.size(); i++) {
            listModel.addElement(items.get(i));
        }
    }

    /**
     * The items in list order.
     */
    public List getItems() {
        // Each call builds a new list, so changing it does not touch the model; getItemsCopy
        // copies once more.
        List items = new ArrayList(listModel.size());
        for (int i = 0; i < listModel.size(); i++) {
            items.add(listModel.get(i));
        }
        return items;
    }

    public List getItemsCopy() {
        return new ArrayList(getItems());
    }

    public void addItem(Object item) {
        listModel.addElement(item);
    }

    public int[] getSelectedIndices() {
        return list.getSelectedIndices();
    }

    public void setSelectedItem(Object item) {
        // false means the list does not scroll; scrollToSelection does that separately.
        list.setSelectedValue(item, false);
    }

    public void scrollToSelection() {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            list.ensureIndexIsVisible(index);
        }
    }

    public Component getOwnerComponent() {
        return owner;
    }

    public BaseAction getAddAction() {
        return addAction;
    }

    public BaseAction getRemoveAction() {
        return removeAction;
    }

    public BaseAction getMoveUpAction() {
        return moveUpAction;
    }

    public BaseAction getMoveDownAction() {
        return moveDownAction;
    }

    static class ListCommand extends BaseAction {
        /**
         * Any code other than 0 to 3 falls to the default branch, which activates only when
         * something is selected.
         */
        static final int ADD = 0, REMOVE = 1, UP = 2, DOWN = 3, ACTIVATE = 4;
        private final EditableListPanel panel;
        private final int command;

        ListCommand(EditableListPanel panel, int command, String name, String description) {
            this.panel = panel;
            this.command = command;
            putValue(NAME, name);
            putValue(SHORT_DESCRIPTION, description);
        }

        public void actionPerformed(ActionEvent e) {
            switch (command) {
                case ADD: panel.addNewItem(); break;
                case REMOVE: panel.removeSelectedItems(); break;
                case UP: panel.move(-1); break;
                case DOWN: panel.move(1); break;
                default:
                    if (panel.getSelectedIndices().length > 0) {
                        panel.onItemActivated();
                    }
            }
        }
    }

    class SelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Skips the intermediate events fired while the user drags a selection, so actions
            // update once at the end.
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        }
    }

    class MouseHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // locationToIndex returns the nearest row, so this check only rules out an empty list;
            // a double click below the last row activates the selection.
            if (e.getClickCount() == 2 && list.locationToIndex(e.getPoint()) >= 0) {
                onItemActivated();
            }
        }

        /**
         * The popup trigger comes on press on some platforms and on release on others, so both are
         * checked.
         */
        public void mousePressed(MouseEvent e) {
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
            // A right click on an unselected row selects that row alone; on a row that is already
            // selected, the whole selection is kept.
            if (index >= 0 && !list.isSelectedIndex(index)) {
                list.setSelectedIndex(index);
            }
            MenuBuilder builder = new MenuBuilder();
            configurePopupMenu(builder);
            JPopupMenu popup = builder.createPopupMenu();
            // A menu with no entries is not shown.
            if (popup.getComponentCount() > 0) {
                popup.show(list, e.getX(), e.getY());
            }
        }
    }
}
