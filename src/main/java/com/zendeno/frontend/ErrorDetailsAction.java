/*
 * Footer action that opens an error dialog over the main frame for a failed background phase. The
 * dialog shows the phase's message and the full stack trace of its error.
 */
package com.zendeno.frontend;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;

import com.welneria.framework.gui.ErrorDialog;

class ErrorDetailsAction extends AbstractAction {
    final BackgroundErrorTask  task;

    ErrorDetailsAction(BackgroundErrorTask task) {
        super();
        this.task = task;

        putValue(SMALL_ICON, FrontendIcons.actionIcon);
    }

    public void actionPerformed(ActionEvent e) {
        ErrorDialog errorDialog = ErrorDialog.create(task.frontend.frontend.getFrame());
        // The phase message is quoted within the headline.
        errorDialog.setMessage("Error in background phase \"" + task.failedPhase.getMessage() + "\":");
        // The stack trace is printed through a PrintWriter into a StringWriter, so the dialog
        // receives it as plain text details.
        StringWriter writer = new StringWriter();
        task.failedPhase.getError().printStackTrace(new PrintWriter(writer));
        errorDialog.setDetails(writer.toString());
        errorDialog.setVisible(true);
    }
}
