/*
 * A modal error dialog with a message line above a read-only, scrollable details area and a Close
 * button. Callers get it from create, fill it with setMessage and setDetails, then show it. Sizing
 * and centring happen when it is shown, so they fit the text set beforehand.
 */
package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog with an error message and details such as a stack trace.
 */
public class ErrorDialog extends CustomDialog {
    private final JLabel messageLabel = new JLabel();
    private final JTextArea detailsArea = new JTextArea();

    /**
     * Static factory, because the constructor is private.
     */
    public static ErrorDialog create(Window owner) {
        return new ErrorDialog(owner);
    }

    private ErrorDialog(Window owner) {
        super(owner);
        setTitle("Error");
        detailsArea.setEditable(false);
        // Keeps the default font size but switches to monospaced, so the columns of a stack trace
        // line up.
        detailsArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, detailsArea.getFont().getSize()));
        JScrollPane scrollPane = new JScrollPane(detailsArea);
        // A fixed preferred size makes a long trace scroll inside the area instead of enlarging
        // the dialog.
        scrollPane.setPreferredSize(new Dimension(600, 300));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new CloseListener());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel);
        getRootPane().setDefaultButton(closeButton);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setText(details);
        // Puts the caret at the start, so the scroll pane shows the first line rather than the
        // end.
        detailsArea.setCaretPosition(0);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Packs and centres on its owner each time it is shown, so a reused dialog is resized
            // to its new text.
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    class CloseListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
}
