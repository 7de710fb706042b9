/*
 * Class picker. selectClass collects the class entries of every class path entry, shows the dialog
 * and then returns the selected entry. While the dialog is open, each change to the filter field's
 * document rebuilds the list model from the collected classes. It keeps the entries whose class
 * name contains the trimmed filter text, ignoring case.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.classpath.ClassEntry;
import com.welneria.framework.classpath.ClassPath;
import com.welneria.framework.classpath.ClassPathEntry;
import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Lets the user pick a class from the classes of a class path; the filter field narrows the list
 * to the class names that contain its text.
 */
class ClassSearchDialog extends ButtonDialog implements DocumentListener {
    private JTextField filterField;
    private DefaultListModel listModel;
    private JList classList;
    /**
     * Holds all classes of the last selectClass call; the filter always works on this list, never
     * on the list model.
     */
    private List classes = new ArrayList();

    ClassSearchDialog(CustomDialog parentFrame) {
        super(parentFrame);
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        filterField = new JTextField();
        listModel = new DefaultListModel();
        classList = new JList(listModel);
        classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        filterField.getDocument().addDocumentListener(this);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][][grow, fill]"));
        panel.add(new JLabel("Class name:"));
        panel.add(filterField);
        panel.add(new JScrollPane(classList));
        return panel;
    }

    @Override
    protected String getDialogTitle() {
        return "Search in Classpath";
    }

    @Override
    protected int getInitialWidth() {
        return 500;
    }

    @Override
    protected int getInitialHeight() {
        return 400;
    }

    /**
     * @return the chosen class, or null if the dialog is cancelled or nothing is chosen
     */
    public ClassEntry selectClass(ClassPath classPath) {
        // Cleared first, so a second call does not keep the classes of an earlier class path.
        classes.clear();
        for (Iterator it = classPath.getEntries().iterator(); it.hasNext(); ) {
            try {
                // An entry that throws is skipped and the others still load, so the list can lack
                // that entry's classes without any message.
                classes.addAll(((ClassPathEntry)it.next()).getClassEntries());
            } catch (IOException e) {
                // an unreadable entry contributes no classes
            }
        }
        // Clearing an empty field fires no document event, so updateList is also called directly
        // to fill the list in every case.
        filterField.setText("");
        updateList();
        setVisible(true);
        // Reading the result right after setVisible relies on the dialog blocking until it closes.
        // Cancel gives null; otherwise the selected value, which is null when nothing is selected.
        return isCanceled() ? null : (ClassEntry)classList.getSelectedValue();
    }

    private void updateList() {
        // Example: a field holding "  List " becomes "list", which matches a class named
        // ArrayList.
        String filter = filterField.getText().trim().toLowerCase();
        // The model is rebuilt from scratch on each change, which also drops the current
        // selection.
        listModel.clear();
        for (Iterator it = classes.iterator(); it.hasNext(); ) {
            ClassEntry entry = (ClassEntry)it.next();
            if (entry.getClassName().toLowerCase().contains(filter)) {
                listModel.addElement(entry);
            }
        }
    }

    public void insertUpdate(DocumentEvent e) {
        updateList();
    }

    public void removeUpdate(DocumentEvent e) {
        updateList();
    }

    /**
     * Attribute changes rebuild the list too; with unchanged text the result is the same.
     */
    public void changedUpdate(DocumentEvent e) {
        updateList();
    }
}
