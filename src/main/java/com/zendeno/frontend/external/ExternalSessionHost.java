package com.zendeno.frontend.external;

import com.welneria.framework.gui.WindowChoice;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrameWindowHandler;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.base.FrameFooter;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.tree.legend.TreeLegend;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window for sessions that were started outside the GUI, such as offline profiling runs. It lists
 * the snapshot files those sessions have written; a double click opens one in a session window.
 */
public class ExternalSessionHost extends FrontendContext {
    private static final Icon HOST_ICON = Dialogs.loadIcon("external_16.png");

    private DefaultListModel files;
    private JList fileList;

    public ExternalSessionHost() {
        initialize(false);
    }

    public void addFile(File file) {
        if (!files.contains(file)) {
            files.addElement(file);
        }
    }

    void openSelectedFile() {
        File file = (File)fileList.getSelectedValue();
        if (file != null) {
            FrontendApplication.getInstance().createSession(false).openSnapshotFile(file);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        files = new DefaultListModel();
        for (Iterator it = FrontendApplication.getInstance().getPendingFiles().iterator(); it.hasNext(); ) {
            files.addElement(it.next());
        }
        fileList = new JList(files);
        fileList.addMouseListener(new OpenFileListener(this));
    }

    @Override
    protected void layoutPanel(JPanel panel) {
        panel.add(new JLabel("Snapshots written by external sessions (double-click to open):"), BorderLayout.NORTH);
        panel.add(new JScrollPane(fileList), BorderLayout.CENTER);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        addWindowHandler(new FrameWindowHandler(this));
    }

    @Override
    protected String getMenuTitle() {
        return "Session";
    }

    @Override
    public Icon getIcon() {
        return HOST_ICON;
    }

    @Override
    public String getWindowId() {
        return "ExternalSessionHost";
    }

    @Override
    public String getHelpTitle() {
        return null;
    }

    @Override
    public FrameFooter getSessionFooter() {
        return null;
    }

    @Override
    public SessionConfig getSession() {
        return null;
    }

    @Override
    public boolean hasSession() {
        return false;
    }

    @Override
    public void closeSession(boolean closeWindow) {
    }

    @Override
    public void stopRunning() {
    }

    @Override
    public boolean confirmClose() {
        return true;
    }

    @Override
    public WindowChoice chooseWindowMode() {
        return WindowChoice.NEW_WINDOW;
    }

    @Override
    public void writeExportHeader(PrintWriter writer) {
    }

    @Override
    public void setSessionTitle(String title) {
        setWindowTitle(title);
    }

    @Override
    public void setStatusText(String text) {
    }

    @Override
    public void showTreeLegend(TreeLegend legend, Set highlightValues) {
    }

    /**
     * Sessions are started in a new session window, which shows its start center.
     */
    @Override
    public void showStartCenter(boolean attach) {
        FrontendApplication.getInstance().createSession(true);
    }

    @Override
    public void newSession() {
        FrontendApplication.getInstance().createSession(false).newSession();
    }

    @Override
    public void exportView(BaseView view) {
    }

    @Override
    public void closeWindow() {
        FrontendApplication.getInstance().closeHandler(this, false);
    }

    @Override
    public void exitApplication() {
        FrontendApplication.getInstance().confirmAndExit(getFrameWindow(), false);
    }

    /**
     * Opens a file on double click.
     */
    static class OpenFileListener extends MouseAdapter {
        final ExternalSessionHost host;

        OpenFileListener(ExternalSessionHost host) {
            this.host = host;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                host.openSelectedFile();
            }
        }
    }
}
