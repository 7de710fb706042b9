/*
 * Reports a failed attach: it first closes the attach manager's progress dialog, then shows an
 * error dialog over the frontend window.
 */
package com.zendeno.frontend;

import javax.swing.JOptionPane;

class AttachFailureTask implements Runnable {
	final Exception exception;
	final AttachTask task;

	AttachFailureTask(final AttachTask task, final Exception exception) {
    	this.task = task;
    	this.exception = exception;
    }

    @Override
    public void run() {
        task.manager.progressDialog.close();
        // A message containing either of two access-denied texts gets advice to run the GUI
        // elevated. Any other message, a null one included, is shown after a generic prefix.
        Dialogs.showLongMessage(task.manager.frontend.getWindow(), "Attach failed", exception.getMessage() != null && (exception.getMessage().contains("Zugriff verweigert") || exception.getMessage().contains("Access is denied")) ? "It is not possible to attach to an elevated process, if the ZendeNo GUI is not elevated itself.\n\nPlease restart the ZendeNo GUI as an administrator." : "There was an error while attaching to the selected JVM: " + exception.getMessage(), JOptionPane.ERROR_MESSAGE);
	}
}
