/*
 * Shows a wizard dialog one page at a time, using two CardLayouts keyed by page ID: one for the
 * page content and one for that page's button row. Pages are registered with addPage. Then
 * runWizard shows page 0 and makes the dialog visible. The pages' buttons call back into
 * showNextPage, showPreviousPage, finish and cancel. Pages queue Runnable tasks with addTask.
 * Finish runs those tasks in order on the calling thread, and they report progress through this
 * dialog's own ProgressMonitor methods before the wizard is marked finished and hidden.
 */
package com.zendeno.frontend.wizard.integration;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.platform.PlatformInfo;
import com.welneria.framework.wizard.ProgressMonitor;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

/**
 * The window of a wizard: shows its pages one at a time and, on Finish, runs the tasks the pages
 * added, reporting their progress at the bottom.
 */
public class WizardContext extends CustomDialog implements ProgressMonitor {
    private SessionType sessionType;
    private boolean conversion;
    private PlatformInfo platform;
    private SessionConfig session;

    /**
     * Holds the pages in addPage order. currentPage indexes into this list and stays -1 until
     * runWizard shows the first page.
     */
    private List pages = new ArrayList();
    private List tasks = new ArrayList();
    private int currentPage = -1;
    /**
     * Only finish sets this, after every task ran. It stays false after cancel or when a task
     * throws, so runWizard then returns false.
     */
    private boolean finished;

    private JLabel titleLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private CardLayout pageLayout = new CardLayout();
    private JPanel pagePanel = new JPanel(pageLayout);
    private CardLayout buttonLayout = new CardLayout();
    private JPanel buttonPanel = new JPanel(buttonLayout);
    private JLabel messageLabel = new JLabel(" ");
    private JLabel detailLabel = new JLabel(" ");
    private JProgressBar progressBar = new JProgressBar();

    /**
     * @param platform the remote platform, or null if the profiled JVM runs on this computer
     */
    public WizardContext(Window owner, String title, SessionType sessionType, boolean conversion, PlatformInfo platform, SessionConfig session) {
        super(owner);
        setTitle(title);
        this.sessionType = sessionType;
        this.conversion = conversion;
        this.platform = platform;
        this.session = session;
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JPanel header = new JPanel(new MigLayout("wrap"));
        header.add(titleLabel);
        header.add(descriptionLabel);
        JPanel footer = new JPanel(new MigLayout("wrap, insets 0", "[grow]"));
        footer.add(messageLabel, "growx");
        footer.add(detailLabel, "growx");
        // With hidemode 3 the hidden progress bar takes no space until setIndeterminate shows it.
        footer.add(progressBar, "growx, hidemode 3");
        footer.add(buttonPanel, "growx");
        progressBar.setVisible(false);
        pagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        getContentPane().add(footer, BorderLayout.SOUTH);
    }

    public void addPage(WizardPage page) {
        pages.add(page);
        // The page ID names both cards, so the page's initialize must already have run; otherwise
        // getPanel and getButtonPanel have nothing to add.
        pagePanel.add(page.getPanel(), page.getId());
        buttonPanel.add(page.getButtonPanel(), page.getId());
    }

    /**
     * Shows the first page; returns when the wizard is closed. Returns true if it was finished.
     */
    public boolean runWizard() {
        // With no pages added, pages.get(0) throws an IndexOutOfBoundsException here.
        showPage(0);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return finished;
    }

    void showNextPage() {
        // On the last page Next does nothing. For example, with 3 pages and currentPage 2, the
        // check 3 < 3 is false.
        if (currentPage + 1 < pages.size()) {
            showPage(currentPage + 1);
        }
    }

    void showPreviousPage() {
        if (currentPage > 0) {
            showPage(currentPage - 1);
        }
    }

    private void showPage(int index) {
        currentPage = index;
        WizardPage page = (WizardPage)pages.get(index);
        titleLabel.setText(page.getTitle());
        descriptionLabel.setText(page.getDescription());
        pageLayout.show(pagePanel, page.getId());
        buttonLayout.show(buttonPanel, page.getId());
        // onEnter runs after the title and both cards are switched, so a page can adjust
        // components that are already visible.
        page.onEnter();
    }

    /**
     * Runs the tasks in the order they were added, then closes the wizard.
     */
    public void finish() {
        // A task that throws stops the loop: later tasks are skipped, the list is not cleared and
        // finished stays false.
        for (Iterator it = tasks.iterator(); it.hasNext(); ) {
            ((Runnable)it.next()).run();
        }
        // Clearing the list keeps a second finish from running the same tasks again.
        tasks.clear();
        finished = true;
        setVisible(false);
    }

    void cancel() {
        setVisible(false);
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public ProgressMonitor getProgressMonitor() {
        return this;
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
        // When finish is called from a page's button listener, the tasks run on the event thread.
        // A plain setText would only repaint after they all return, so the label is painted at
        // once.
        messageLabel.paintImmediately(messageLabel.getVisibleRect());
    }

    public void setDetail(String detail) {
        detailLabel.setText(detail);
    }

    public void setIndeterminate(boolean indeterminate) {
        // Showing the bar on first use keeps it hidden in wizards whose tasks report no progress.
        progressBar.setVisible(true);
        progressBar.setIndeterminate(indeterminate);
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public boolean isConversion() {
        return conversion;
    }

    public PlatformInfo getPlatform() {
        return platform;
    }

    public SessionConfig getSession() {
        return session;
    }
}
