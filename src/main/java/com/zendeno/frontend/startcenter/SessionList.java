/*
 * An editable list of session configurations that saves them to the AppSettings singleton. Adding,
 * copying and general item changes save at once. Removal and reordering only set a dirty flag, and
 * the owning panel's reloadSessions flushes that later through saveIfDirty. The list adds edit and
 * copy actions to the base toolbar, key bindings and popup. Editing, creating and opening all go
 * back through the owning OpenSessionPanel, which is assumed to be the owner component.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ActionKeyUtil;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.welneria.framework.gui.list.editable.EditableListPanel;
import com.welneria.framework.gui.renderer.ListItemRenderer;
import com.welneria.framework.util.UniqueNameHelper;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.startcenter.actions.SessionCopyAction;
import com.zendeno.frontend.startcenter.actions.SessionEditAction;

import java.awt.Dimension;
import java.util.List;

public class SessionList extends EditableListPanel {
    private static final Dimension PREFERRED_SIZE = new Dimension(300, 210);

    private SessionEditAction editAction;

    private SessionCopyAction copyAction;

    /**
     * True after a removal or reorder whose save has been deferred. It is cleared whenever
     * setItems loads a new list.
     */
    private boolean dirty = false;

    public SessionList(OpenSessionPanel owner) {
        super(owner);
        setPreferredSize(PREFERRED_SIZE);
    }

    @Override
    public void setItems(List sessions) {
        super.setItems(sessions);
        dirty = false;
    }

    public void saveIfDirty() {
        // Called when the dialog closes, so deferred removals reach the settings file.
        if (dirty)
            saveSessions();
    }

    public SessionConfig getSelectedSession() {
        // Any selection other than exactly one row, whether zero or several, yields null.
        int[] sel = getSelectedIndices();
        if (sel.length == 1)
            return (SessionConfig)getItems().get(sel[0]);
        return null;
    }

    @Override
    protected void selectionChanged() {
        super.selectionChanged();
        // Edit and copy work on a single session, so they are enabled only for a one-row
        // selection.
        boolean enabled = getSelectedIndices().length == 1;
        editAction.setEnabled(enabled);
        copyAction.setEnabled(enabled);
        // recheck button enabling
        getOwnerPanel().fireOpenChange(false);
    }

    @Override
    public String getItemName(boolean multiple) {
        return multiple ? "sessions" : "session";
    }

    @Override
    protected void createActions() {
        super.createActions();
        editAction = new SessionEditAction(this);
        copyAction = new SessionCopyAction(this);
    }

    @Override
    protected void setupKeyBindings() {
        super.setupKeyBindings();

        // The edit action is also reached from the keyboard through the shared key registration.
        ActionKeyUtil.register(1, this, editAction);
    }

    @Override
    protected void configureToolBar(ToolBarBuilder builder) {
        super.configureToolBar(builder);
        builder.insertAction(editAction, ToolBarBuilder.SECONDARY_GROUP);
    }

    @Override
    protected void configurePopupMenu(MenuBuilder menuBuilder) {
        // The base popup is not extended; this menu is built from scratch. It has add, edit and
        // remove, then move up and move down, then copy, with separators between the groups.
        menuBuilder.addAction(getAddAction(), MenuBuilder.MAIN_SECTION);
        menuBuilder.addAction(editAction, MenuBuilder.MAIN_SECTION);
        menuBuilder.addAction(getRemoveAction(), MenuBuilder.MAIN_SECTION);
        menuBuilder.addSeparator(MenuBuilder.MAIN_SECTION);
        menuBuilder.addAction(getMoveUpAction(), MenuBuilder.MAIN_SECTION);
        menuBuilder.addAction(getMoveDownAction(), MenuBuilder.MAIN_SECTION);
        menuBuilder.addSeparator(MenuBuilder.MAIN_SECTION);
        menuBuilder.addAction(copyAction, MenuBuilder.MAIN_SECTION);
    }

    @Override
    protected ListItemRenderer createCellRenderer() {
        return new SessionCellRenderer();
    }

    @Override
    protected boolean allowsReordering() {
        // Reordering is turned off here, although reorderItems still marks the list dirty if it is
        // called.
        return false;
    }

    @Override
    protected boolean confirmsRemoval() {
        return true;
    }

    @Override
    protected void onItemsChanged() {
        super.onItemsChanged();
        // Any item change reported by the base list is written to the settings straight away.
        saveSessions();
    }

    @Override
    public void editSelected() {
        int[] sel = getSelectedIndices();
        // Editing needs exactly one selected row. Otherwise the call does nothing.
        if (sel.length != 1)
            return;
        SessionConfig config = (SessionConfig)getItems().get(sel[0]);
        // The row is reselected before the dialog opens, so the selection stays on this session
        // after the edit.
        setSelectedItem(config);
        getOwnerPanel().editSession(config);
        scrollToSelection();
    }

    /**
     * A new session as Session->New Session makes it: added only if its settings dialog is accepted.
     */
    @Override
    protected Object createItem() {
        SessionConfig config = new SessionConfig();
        config.initialize();
        config.setName("New session");
        return getOwnerPanel().editSession(config) ? config : null;
    }

    @Override
    protected void removeSelectedItems() {
        // Removal only marks the list dirty. The write happens later in saveIfDirty, for example
        // when the dialog closes.
        dirty = true;
        super.removeSelectedItems();
    }

    @Override
    protected void reorderItems() {
        dirty = true;
        super.reorderItems();
    }

    @Override
    protected void onItemActivated() {
        // Activation opens a session only when exactly one row is selected.
        if (getSelectedIndices().length == 1)
            openSelected();
    }

    public void openSelected() {
        getOwnerPanel().fireOpenAction();
    }

    public void copySelected() {
        int[] sel = getSelectedIndices();
        if (sel.length != 1)
            return;
        SessionConfig cfg = (SessionConfig)getItems().get(sel[0]);
        // The copy gets fresh defaults and its own id from initialize before the source's data is
        // applied.
        SessionConfig copy = new SessionConfig();
        copy.initialize();
        // The new id is captured before the data copy and restored after it, so the copy never
        // shares an id with the original.
        String id = copy.getId();
        copy.setConfigData(cfg.getConfigData());
        copy.setId(id);
        // The name starts as "Copy of " plus the copied name. UniqueNameHelper then adjusts it
        // against the existing items so it does not clash with any of them.
        UniqueNameHelper.setUniqueName("Copy of " + copy.getName(), copy, getItems());
        addItem(copy);
        setSelectedItem(copy);
        // A copy is saved at once, unlike removals.
        saveSessions();
    }

    private void saveSessions() {
        AppSettings settings = AppSettings.getInstance();
        // A copy of the items is stored, so later list edits do not change the settings' list.
        settings.setSessions(getItemsCopy());
        settings.save();
    }

    private OpenSessionPanel getOwnerPanel() {
        return (OpenSessionPanel)getOwnerComponent();
    }
}
