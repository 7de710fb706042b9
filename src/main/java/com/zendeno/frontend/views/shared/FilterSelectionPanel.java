package com.zendeno.frontend.views.shared;

import com.welneria.framework.gui.SelectionHistory;
import com.zendeno.frontend.export.BaseView;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A bar above a view for choosing one of its filters. It starts with the choice last made under
 * its history key; a new choice refreshes the view.
 */
public abstract class FilterSelectionPanel extends JPanel implements ActionListener {
    private final JComboBox filters;
    private final SelectionHistory history;

    /**
     * @param owner the view whose rows the filter chooses
     */
    public FilterSelectionPanel(BaseView owner) {
        super(new FlowLayout(FlowLayout.LEFT));
        // getFilterTypes and createHistory run inside this constructor, before the subclass's own
        // fields are set, so they must not depend on them.
        filters = new JComboBox(getFilterTypes());
        history = createHistory();
        // With no stored choice, the first filter type stays selected.
        if (history.getSelection() != null) {
            // Set before the listener is added, so restoring the old choice neither writes history
            // nor refreshes the view.
            filters.setSelectedItem(history.getSelection());
        }
        filters.setToolTipText("Which " + getTypeName() + " are shown");
        filters.addActionListener(this);
        add(new JLabel("Show:"));
        add(filters);
    }

    public abstract String getTypeName();

    /**
     * The component that shows the filtered rows.
     */
    protected abstract JComponent getView();

    protected abstract void refreshView();

    protected abstract SelectionHistory createHistory();

    protected abstract FilterOption[] getFilterTypes();

    public FilterOption getSelectedFilter() {
        return (FilterOption) filters.getSelectedItem();
    }

    public void actionPerformed(ActionEvent e) {
        // The choice is stored first, so a panel made later under the same history starts with it.
        history.select(filters.getSelectedItem());
        refreshView();
        getView().repaint();
    }
}
