package com.zendeno.frontend.views.heapwalker.panels.references.filters;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DialogOwner;
import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.heapwalker.outgoing.tree.PrimitiveDataNode;
import com.zendeno.frontend.views.heapwalker.commands.FilterCommand;
import com.zendeno.state.JvmStateAdapter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the condition that the selected value of the outgoing references must meet for an
 * object to stay in the object set: a range for a primitive field, a text comparison for a
 * string, null or not null for other references. Expressions (code snippets) are not offered, as
 * no session has a host that evaluates them.
 */
public class InstanceFilterDialog extends ButtonDialog {
    /**
     * The position of a mode in these arrays is the index of its condition in the box; okPressed
     * maps the selected index back through the same array.
     */
    private static final QueryMode[] PRIMITIVE_MODES = {QueryMode.PRIMITIVE_VALUE};
    private static final QueryMode[] STRING_MODES = {QueryMode.EQUALS, QueryMode.CONTAINS, QueryMode.STARTS_WITH, QueryMode.ENDS_WITH, QueryMode.MATCHES_REGEX, QueryMode.NON_NULL_REFERENCE, QueryMode.NULL_REFERENCE};
    private static final QueryMode[] OBJECT_MODES = {QueryMode.NON_NULL_REFERENCE, QueryMode.NULL_REFERENCE};

    private final JLabel pathLabel = new JLabel();
    private final JComboBox conditionBox = new JComboBox();
    private final JTextField valueField = new JTextField(20);
    private final JTextField upperField = new JTextField(20);
    private final JCheckBox ignoreCaseBox = new JCheckBox("Ignore case");
    private FilterSelection selection;
    private QueryMode[] modes;
    private Object sample;
    private QueryRequest filter;

    public InstanceFilterDialog(DialogOwner owner, JvmStateAdapter state, SessionFrame frame) {
        super(owner);
        initDialog();
    }

    public DialogOwner getOwnerWindow() {
        return (DialogOwner)getOwner();
    }

    protected String getDialogTitle() {
        return "Filter Object Set";
    }

    protected JComponent createContentPane() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        panel.add(new JLabel("Value:"));
        panel.add(pathLabel);
        panel.add(new JLabel("Condition:"));
        panel.add(conditionBox);
        panel.add(new JLabel("Value or lower bound:"));
        panel.add(valueField);
        panel.add(new JLabel("Upper bound:"));
        panel.add(upperField);
        panel.add(ignoreCaseBox, "skip");
        return panel;
    }

    /**
     * Sets the row the filter is for.
     *
     * @param level the number of steps in the object set history
     */
    public void setup(int level, FilterSelection selection) {
        // The level is not kept. prepare must be called after this, because it reads the
        // selection.
        this.selection = selection;
    }

    /**
     * Offers the conditions that fit the selected row, with its value as the default.
     */
    public void prepare() {
        Object node = selection.getNode();
        String text = selection.getStringValue();
        // Primitive rows take their field value as the sample, other rows their string text, which
        // is null for rows that are not strings.
        sample = node instanceof PrimitiveDataNode ? ((PrimitiveDataNode)node).getValue() : text;
        // Primitives get only a range, strings get the text tests and the null tests, and
        // everything else gets only the null tests.
        modes = node instanceof PrimitiveDataNode ? PRIMITIVE_MODES : text != null ? STRING_MODES : OBJECT_MODES;
        String[] conditions = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            // CONDITIONS is indexed by mode ordinal, so it needs an entry for every mode offered
            // here.
            conditions[i] = FilterCommand.CONDITIONS[modes[i].ordinal()];
        }
        conditionBox.setModel(new DefaultComboBoxModel(conditions));
        pathLabel.setText(selection.getPathText());
        valueField.setText(sample == null ? "" : String.valueOf(sample));
        // The upper bound starts equal to the value, so pressing OK on a primitive keeps only
        // objects with exactly this value.
        upperField.setText(valueField.getText());
        // No sample means a plain reference. Its only conditions are the null tests, which take no
        // value.
        valueField.setEnabled(sample != null);
        upperField.setEnabled(node instanceof PrimitiveDataNode);
        // Ignore case applies to text only, so it is disabled for primitives and references.
        ignoreCaseBox.setEnabled(text != null);
    }

    /**
     * Parses the entered values; a value that does not fit the field's type keeps the dialog
     * open.
     */
    protected void okPressed() {
        // The box and the modes array were filled together in prepare, so the same index points
        // into both.
        QueryMode mode = modes[conditionBox.getSelectedIndex()];
        try {
            if (mode == QueryMode.PRIMITIVE_VALUE) {
                filter = selection.createQuery(mode, parse(valueField.getText()), parse(upperField.getText()), true, false);
            } else {
                // The null tests send no value even if the field holds text. The text tests send
                // the field text untrimmed.
                filter = selection.createQuery(mode, mode == QueryMode.NON_NULL_REFERENCE || mode == QueryMode.NULL_REFERENCE ? null : valueField.getText(), null, false, ignoreCaseBox.isSelected());
            }
        } catch (IllegalArgumentException e) {
            // A NumberFormatException from parse is an IllegalArgumentException and lands here
            // too. The dialog stays open and the filter keeps its earlier value.
            Dialogs.showMessage(this, "Invalid value", "The value does not fit the type of the field: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only when every value parsed.
        super.okPressed();
    }

    /**
     * A bound of the type of the selected field; numbers are compared after narrowing to it.
     */
    private Object parse(String text) {
        // Surrounding spaces are dropped for every type, so " 7 " reads as 7.
        text = text.trim();
        if (sample instanceof Character) {
            // A char needs exactly one character after trimming, so "ab" and an empty field are
            // both refused.
            if (text.length() != 1) {
                throw new IllegalArgumentException(text);
            }
            return Character.valueOf(text.charAt(0));
        } else if (sample instanceof Boolean) {
            // Never fails: any text other than "true", in any case, gives false.
            return Boolean.valueOf(text);
        } else if (sample instanceof Float || sample instanceof Double) {
            // Float and double bounds both are read as a Double, e.g. "2.5".
            return Double.valueOf(text);
        }
        // Every other primitive is read as a Long. So "3.5" for an int field is refused, while
        // "300" for a byte field gets through here.
        return Long.valueOf(text);
    }

    public QueryRequest getFilter() {
        return filter;
    }

    /**
     * The condition as it was entered, for the object set history.
     */
    public Object getSettings() {
        // Only meaningful after OK has set the filter.
        return FilterCommand.describe(filter);
    }
}
