package com.zendeno.frontend;

import com.zendeno.core.session.snapshot.SnapshotSession;

import javax.swing.JOptionPane;

class CorruptedSnapshotTask implements Runnable {
	final SnapshotSession session;
	final AttachTask task;

	CorruptedSnapshotTask(final AttachTask task, final SnapshotSession session) {
    	this.task = task;
    	this.session = session;
    }

    @Override
    public void run() {
        // The progress dialog is closed before the message is shown.
        task.manager.progressDialog.close();
        Dialogs.showMessage(task.manager.frontend.getWindow(), "Cannot open snapshot", "The snapshot file " + session.getFile() + " is corrupted.", JOptionPane.ERROR_MESSAGE);
    }
}
