package com.zendeno.frontend.wizard.integration;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.frontend.Dialogs;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One page of a wizard, shown in its WizardContext in the GUI or run on a console. A page has
 * its own Back, Next, Finish and Cancel buttons; Next and Finish leave the page only if validate
 * accepts its input. A page is not a component, so that validate can answer whether the input is
 * valid.
 */
public abstract class WizardPage implements ActionListener {
    protected JButton nextButton;
    protected JButton backButton;
    protected JButton finishButton;
    protected JButton cancelButton;
    /**
     * Indent of controls that belong to the control above them.
     */
    protected int gap = ButtonDialog.INDENT;

    private WizardContext context;
    private String id;
    private JPanel panel;
    private JPanel buttonPanel;

    /**
     * Builds nothing yet. The subclass calls initialize at the end of its own constructor, because
     * the hooks that initialize calls are overridable and would otherwise run before the
     * subclass's fields are set.
     */
    protected WizardPage(WizardContext context, String id) {
        this.context = context;
        this.id = id;
    }

    /**
     * Builds the page; called once by the constructor of the subclass.
     */
    protected void initialize() {
        // Order matters. The buttons must exist before listeners are added, and createPanel runs
        // after both so it can use the components. An override of createComponents must still set
        // all four buttons, or adding them to the button panel fails.
        createComponents();
        addListeners();
        panel = createPanel();
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        buttonPanel.add(cancelButton);
    }

    public abstract String getTitle();

    protected abstract String getDescription();

    /**
     * Creates the buttons; Finish starts disabled.
     */
    protected void createComponents() {
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Finish");
        finishButton.setEnabled(false);
        cancelButton = new JButton("Cancel");
    }

    /**
     * An override that skips this call leaves the buttons without any action.
     */
    protected void addListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public abstract JPanel createPanel();

    /**
     * Runs the page on a console. Returns false if the wizard should not go on; a page without
     * console input goes on.
     */
    public boolean runConsole(Console console) throws UserCanceledException {
        return true;
    }

    /**
     * Called when the page is shown.
     */
    public void onEnter() {
    }

    /**
     * Checks the input before the page is left with Next or Finish.
     */
    public boolean validate() {
        return true;
    }

    /**
     * Only this page's own buttons are handled, matched by identity; any other source is ignored.
     * Back and Cancel leave the page without calling validate.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == nextButton) {
            if (validate()) {
                context.showNextPage();
            }
        } else if (source == backButton) {
            context.showPreviousPage();
        } else if (source == finishButton) {
            if (validate()) {
                context.finish();
            }
        } else if (source == cancelButton) {
            context.cancel();
        }
    }

    /**
     * Shows the error and then moves the focus to the field so it can be corrected. A fieldName of
     * "host" gives "Please enter the host.".
     */
    protected void showFieldError(String fieldName, JTextField field) {
        Dialogs.showMessage(context, "Please enter the " + fieldName + ".", null, JOptionPane.ERROR_MESSAGE);
        field.requestFocus();
    }

    public WizardContext getContext() {
        return context;
    }

    /**
     * Returns the same context as getContext.
     */
    public WizardContext getWizard() {
        return context;
    }

    String getId() {
        return id;
    }

    JPanel getPanel() {
        return panel;
    }

    JPanel getButtonPanel() {
        return buttonPanel;
    }
}
