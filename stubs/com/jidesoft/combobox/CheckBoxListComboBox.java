// Stand-in for the commercial check-box list combo box: a JComboBox whose popup (opened through
// setPopupVisible, e.g. by its button) is a list of check boxes, one per item; the checked items
// are the selected objects. In button-only mode the combo shows just the button from
// createButtonComponent.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class CheckBoxListComboBox extends JComboBox {
    /** A click on the button that closed the popup must not open it again at once. */
    private static final long REOPEN_DELAY = 250;

    private final Set checked = new HashSet();
    private AbstractButton button;
    private JPopupMenu checkBoxPopup;
    private long lastHidden;

    /**
     * The type argument is ignored in this stub, unlike the library's check-box list combo box,
     * which takes it as the type of its items.
     */
    public CheckBoxListComboBox(Object[] items, Class type) {
        super(items);
    }

    public void setButtonOnly(boolean buttonOnly) {
        if (buttonOnly && button == null) {
            button = createButtonComponent();
            removeAll();
            setLayout(new BorderLayout());
            add(button, BorderLayout.CENTER);
            revalidate();
        }
    }

    public Dimension getPreferredSize() {
        return button != null ? button.getPreferredSize() : super.getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return button != null ? button.getMinimumSize() : super.getMinimumSize();
    }

    /**
     * The button shown in button-only mode; it opens and closes the popup.
     */
    public AbstractButton createButtonComponent() {
        BasicArrowButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
        arrow.addActionListener(new TogglePopupListener());
        return arrow;
    }

    public Object[] getSelectedObjects() {
        List selected = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (checked.contains(getItemAt(i))) {
                selected.add(getItemAt(i));
            }
        }
        return selected.toArray();
    }

    public void setSelectedObjects(Object[] objects) {
        checked.clear();
        checked.addAll(Arrays.asList(objects));
        checkBoxPopup = null;
    }

    public boolean isPopupVisible() {
        return checkBoxPopup != null && checkBoxPopup.isVisible();
    }

    public void setPopupVisible(boolean visible) {
        if (visible == isPopupVisible()) {
            return;
        }
        if (!visible) {
            checkBoxPopup.setVisible(false);
        } else if (System.currentTimeMillis() - lastHidden > REOPEN_DELAY) {
            if (checkBoxPopup == null) {
                checkBoxPopup = createCheckBoxPopup();
            }
            checkBoxPopup.show(this, 0, getHeight());
        }
    }

    private JPopupMenu createCheckBoxPopup() {
        JPopupMenu popup = new JPopupMenu();
        JPanel panel = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            JCheckBox checkBox = new JCheckBox(String.valueOf(item), checked.contains(item));
            checkBox.addActionListener(new CheckListener(item));
            panel.add(checkBox);
        }
        popup.add(panel);
        popup.addPopupMenuListener(new PopupForwarder());
        return popup;
    }

    class CheckListener implements ActionListener {
        private final Object item;

        CheckListener(Object item) {
            this.item = item;
        }

        public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
                checked.add(item);
            } else {
                checked.remove(item);
            }
        }
    }

    class TogglePopupListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setPopupVisible(!isPopupVisible());
        }
    }

    /** Tells the combo box's popup listeners about the check-box popup. */
    class PopupForwarder implements PopupMenuListener {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            firePopupMenuWillBecomeVisible();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            lastHidden = System.currentTimeMillis();
            firePopupMenuWillBecomeInvisible();
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            firePopupMenuCanceled();
        }
    }
}
