/*
 * Builds a list dialog on ButtonDialog's hooks. setupComponents creates the list and its model,
 * setupListeners registers this dialog for selection changes, and createContentPanel lays out the
 * label, the list and any extra rows. setGroups uses listModel, which only setupComponents
 * assigns, so it can load entries only after initDialog. Every reload and every selection change
 * recomputes whether OK is enabled.
 */
package com.welneria.framework.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to pick entries from a list, with optional extra rows below the list. OK is disabled
 * while nothing is selected unless isEmptySelectionAllowed.
 */
public abstract class ListSelectionDialog extends ButtonDialog implements ListSelectionListener {
    private final String title;
    private final String label;
    private final int width;
    private final int height;
    private DefaultListModel listModel;
    private JList list;

    /**
     * @param groups the initial entries (a collection or array), or null
     */
    protected ListSelectionDialog(DialogOwner owner, Object groups, String title, String label, int width, int height) {
        super(owner);
        this.title = title;
        this.label = label;
        this.width = width;
        this.height = height;
        initDialog();
        // An array is wrapped as a list view and a collection is copied. Null, or any other
        // object, loads no entries.
        if (groups instanceof Object[]) {
            setGroups(Arrays.asList((Object[]) groups));
        } else if (groups instanceof Collection) {
            setGroups(new ArrayList((Collection) groups));
        }
    }

    /**
     * Replaces the entries, sorted when isSortingEnabled; the selection is cleared.
     */
    public void setGroups(List groups) {
        // Copies before sorting, so the caller's list is not reordered. The natural order is used,
        // so entries must be mutually Comparable or Collections.sort throws.
        List entries = new ArrayList(groups);
        if (isSortingEnabled()) {
            Collections.sort(entries);
        }
        // Clearing the model also drops the selection, so updateOkButton then disables OK unless
        // empty selections are allowed.
        listModel.clear();
        for (int i = 0; i < entries.size(); i++) {
            listModel.addElement(entries.get(i));
        }
        updateOkButton();
    }

    /**
     * The selected entries in list order.
     */
    public List getSelectedGroups() {
        return list.getSelectedValuesList();
    }

    protected boolean isSortingEnabled() {
        return true;
    }

    protected int getSelectionMode() {
        return ListSelectionModel.SINGLE_SELECTION;
    }

    protected boolean isEmptySelectionAllowed() {
        return true;
    }

    /**
     * MigLayout row constraints of the extra rows.
     */
    protected String getExtraRowConstraints() {
        return "";
    }

    protected void addExtraComponents(JPanel panel) {
    }

    protected String getDialogTitle() {
        return title;
    }

    protected int getInitialWidth() {
        return width;
    }

    protected int getInitialHeight() {
        return height;
    }

    protected void setupComponents() {
        super.setupComponents();
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setSelectionMode(getSelectionMode());
    }

    protected void setupListeners() {
        super.setupListeners();
        list.addListSelectionListener(this);
    }

    protected JComponent createContentPanel() {
        // A single growing column, with the label in row one and the list in row two taking spare
        // height. Because of wrap, each component addExtraComponents adds lands on its own
        // following row, sized by the appended constraints, e.g. "[]" for one extra row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]" + getExtraRowConstraints()));
        panel.add(new JLabel(label));
        panel.add(new JScrollPane(list));
        addExtraComponents(panel);
        return panel;
    }

    protected void initState() {
        super.initState();
        updateOkButton();
    }

    public void valueChanged(ListSelectionEvent e) {
        updateOkButton();
    }

    private void updateOkButton() {
        // OK stays enabled whenever empty selection is allowed, which is the default. Otherwise it
        // is enabled only while a row is selected.
        getOkButton().setEnabled(isEmptySelectionAllowed() || !list.isSelectionEmpty());
    }
}
