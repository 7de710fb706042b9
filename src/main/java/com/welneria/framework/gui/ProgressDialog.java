package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Modal dialog that shows the progress of a task. When first shown it starts its tasks on a
 * background thread: the start task leaves closing the dialog to others (setVisible(false) for
 * success, close or abort), while the finishing task closes the dialog when it ends. Cancel marks
 * the dialog cancelled and runs the cancel action; a failed finishing task or abort marks it
 * failed.
 */
public class ProgressDialog extends JDialog {
    private final Runnable startTask;
    private final Runnable task;
    private final JLabel textLabel = new JLabel();
    private final JLabel detailLabel = new JLabel();
    /**
     * A range of 0 to 100, so setProgress takes a percentage; the bar's model clamps values
     * outside it.
     */
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JButton skipButton = new JButton("Skip");
    private final JButton cancelButton = new JButton("Cancel");
    private final boolean cancelable;
    private Runnable abortAction;
    private Runnable cancelAction;
    private boolean started;
    /**
     * Volatile: the task threads set or read them while the event thread reads or sets them.
     */
    private volatile boolean canceled;
    private volatile boolean failed;

    public static ProgressDialog create(Window owner, String title, boolean determinate, String text, String detail,
                                        boolean cancelable, Runnable startTask, Runnable task) {
        return new ProgressDialog(owner, title, determinate, text, detail, cancelable, startTask, task);
    }

    /**
     * @param determinate whether the bar shows a percentage from the start; otherwise it is
     *                    indeterminate until setProgress is called
     */
    public ProgressDialog(Window owner, String title, boolean determinate, String text, String detail,
                          boolean cancelable, Runnable startTask, Runnable task) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        this.cancelable = cancelable;
        this.startTask = startTask;
        this.task = task;
        // The window's close button only cancels, and only when the dialog is cancelable.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        textLabel.setText(text);
        setDetail(detail);
        progressBar.setIndeterminate(!determinate);

        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(textLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(detailLabel, BorderLayout.SOUTH);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        skipButton.setVisible(false);
        skipButton.addActionListener(new ButtonHandler());
        cancelButton.addActionListener(new ButtonHandler());
        cancelButton.setVisible(cancelable);
        buttons.add(skipButton);
        buttons.add(cancelButton);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowHandler());
        pack();
        // At least 400 pixels wide, e.g. a packed width of 250 becomes 400; the packed height is
        // kept.
        setSize(Math.max(getWidth(), 400), getHeight());
        setLocationRelativeTo(owner);
    }

    /**
     * Run by the Skip button, which shows while the current step is skippable.
     */
    public void setAbortAction(Runnable abortAction) {
        this.abortAction = abortAction;
    }

    /**
     * Run when the user cancels.
     */
    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setText(String text) {
        textLabel.setText(text);
    }

    public void setDetail(String detail) {
        // Wrapped in html tags, so the detail may contain HTML markup; a single space keeps the
        // label's height when there is no detail.
        detailLabel.setText(detail != null && detail.length() > 0 ? "<html>" + detail + "</html>" : " ");
    }

    /**
     * Shows a percentage; the bar stops being indeterminate.
     */
    public void setProgress(int percent) {
        progressBar.setIndeterminate(false);
        progressBar.setValue(percent);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public void setSkippable(boolean skippable) {
        skipButton.setVisible(skippable);
    }

    /**
     * Closes the dialog without success: it counts as cancelled.
     */
    public void close() {
        canceled = true;
        setVisible(false);
    }

    /**
     * Closes the dialog because the operation failed.
     */
    public void abort() {
        failed = true;
        setVisible(false);
    }

    private void cancel() {
        canceled = true;
        // Runs on the event thread before the dialog hides.
        if (cancelAction != null) {
            cancelAction.run();
        }
        setVisible(false);
    }

    /**
     * Starts the tasks once, after the dialog has opened, so a quick task cannot close it before it
     * shows.
     */
    private void startTasks() {
        // Guards against a second windowOpened, so the tasks never start twice.
        if (started) {
            return;
        }
        started = true;
        if (startTask != null) {
            // The start task and the main task run at the same time on separate threads; neither
            // waits for the other.
            new Thread(startTask, "progress start task").start();
        }
        if (task != null) {
            new Thread(new TaskRunner(), "progress task").start();
        }
    }

    class TaskRunner implements Runnable {
        public void run() {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                failed = true;
            }
            // Hidden through the event queue, as Swing components are changed on the event thread;
            // this happens whether or not the task failed.
            EventQueue.invokeLater(new HideTask());
        }
    }

    class HideTask implements Runnable {
        public void run() {
            // Returns control to the modal setVisible(true) call of whoever showed the dialog.
            setVisible(false);
        }
    }

    class ButtonHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Any other source is the Skip button.
            if (e.getSource() == cancelButton) {
                cancel();
            } else if (abortAction != null) {
                abortAction.run();
            }
        }
    }

    class WindowHandler extends WindowAdapter {
        public void windowOpened(WindowEvent e) {
            startTasks();
        }

        public void windowClosing(WindowEvent e) {
            // The close button does nothing on a dialog that is not cancelable.
            if (cancelable) {
                cancel();
            }
        }
    }
}
