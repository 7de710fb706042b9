package com.zendeno.frontend.dialogs.license;

import com.zendeno.common.License;
import com.zendeno.common.LicenseSupport;
import com.zendeno.config.AppSettings;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for a license key. A key is taken only when it passes the license check; otherwise the
 * dialog says why and stays open until a valid key is entered or it is cancelled.
 */
public class LicenseDialog implements ActionListener {

    private JDialog dialog;
    private JTextField keyField;
    /**
     * Starts true, so Cancel and closing the window both count as cancelled; only an accepted key
     * clears it.
     */
    private boolean canceled = true;
    private boolean closed;

    /**
     * Shows the dialog modally; on the event thread this returns after it was closed.
     * @param parent the parent window, may be <code>null</code>
     */
    public void open(Window parent) {
        // Modal: on the event thread setVisible blocks until the dialog is disposed.
        dialog = new JDialog(parent, "Enter License Key", JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new LicenseDialogCloser(this));

        keyField = new JTextField(36);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        // OK keeps its default action command, so every event but "cancel", including Enter on the
        // default button, checks the key.
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        JPanel keyPanel = new JPanel(new BorderLayout(0, 5));
        keyPanel.add(new JLabel("License key:"), BorderLayout.NORTH);
        keyPanel.add(keyField, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(keyPanel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);

        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if ("cancel".equals(e.getActionCommand())) {
            dialog.dispose();
        } else {
            acceptKey();
        }
    }

    /**
     * Checks the entered key and stores it in the settings if it passes.
     */
    private void acceptKey() {
        License license = new License();
        // Trimmed so surrounding whitespace from pasting does not fail the check.
        license.setKey(keyField.getText().trim());
        int status = license.check(dialog, null);
        // Any non-negative status is accepted; negative ones show an error.
        if (status == License.VALID || status >= 0) {
            AppSettings settings = AppSettings.getInstance();
            // Stored and saved before the dialog closes, so the key persists even if the caller
            // ignores the result.
            settings.getLicense().setKey(license.getKey());
            settings.save();
            canceled = false;
            dialog.dispose();
        } else {
            // Without a key the general status message is shown instead of the invalid-key text.
            String message = status == License.NO_KEY ? LicenseSupport.getStatusMessage() : "The license key is invalid. Please check your key.";
            // The dialog stays open for another try.
            JOptionPane.showMessageDialog(dialog, message, "License error", JOptionPane.ERROR_MESSAGE);
        }
    }

    synchronized void setClosed() {
        closed = true;
        // notifyAll wakes every thread blocked in waitForClose.
        notifyAll();
    }

    /**
     * Blocks until the dialog has been closed.
     */
    public synchronized void waitForClose() {
        // Loops because wait can return without setClosed having run.
        while (!closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait even though the dialog may still be open.
                return;
            }
        }
    }

    /**
     * @return true unless the dialog was closed with a key that passed the license check
     */
    public boolean isCanceled() {
        return canceled;
    }
}
