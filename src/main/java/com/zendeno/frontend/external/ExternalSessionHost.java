/*
 * Lists, in a frontend window, the snapshot files that sessions outside the GUI have written, and
 * opens one in a new session on double click. The list model is built from the application's
 * pending files when the components are created, later files are appended through addFile, and the
 * export hooks write nothing.
 */
package com.zendeno.frontend.external;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrameWindowHandler;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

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
        // files and fileList are assigned only in createComponents, so addFile and
        // openSelectedFile must not run before it has.
        initialize(false);
    }

    public void addFile(File file) {
        // Files are compared with equals, so a path added twice is listed once.
        if (!files.contains(file)) {
            files.addElement(file);
        }
    }

    void openSelectedFile() {
        // With no row selected the value is null and nothing opens.
        File file = (File)fileList.getSelectedValue();
        if (file != null) {
            // Every open creates a new session and loads the file there, even if that file was
            // opened before.
            FrontendApplication.getInstance().createSession(false).openSnapshotFile(file);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        files = new DefaultListModel();
        // Starts from the files the application holds as pending at this moment; later files
        // arrive through addFile.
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
    public void writeExportHeader(PrintWriter writer) {
    }

    @Override
    public void exportView(BaseView view) {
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
            // The first click has already selected the row under the pointer, so a double click
            // opens that row through the host.
            if (e.getClickCount() == 2) {
                host.openSelectedFile();
            }
        }
    }
}
