/*
 * A window context for tests that opens no window. Node details, the legend and its highlight set
 * are stored in public fields, so a test can read them after an action has run. Every other
 * override does nothing or returns a fixed value: null, false, true, "Session", "test" or
 * THIS_WINDOW.
 */
package com.zendeno.frontend.tree;

import com.welneria.framework.gui.WindowChoice;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.tree.legend.TreeLegend;

import java.io.PrintWriter;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A session window without a window for tests: it keeps what it was asked to show.
 */
public class RecordingContext extends FrontendContext {
    /**
     * Null until showNodeDetails is first called, then replaced on each later call.
     */
    public String nodeDetails;
    public TreeLegend legend;
    public Set highlightValues;

    @Override
    public void showNodeDetails(String details) {
        nodeDetails = details;
    }

    /**
     * Both arguments are kept as given, not copied, so tests can compare them with assertSame. A
     * null highlight set is stored as null.
     */
    @Override
    public void showTreeLegend(TreeLegend legend, Set highlightValues) {
        this.legend = legend;
        this.highlightValues = highlightValues;
    }

    @Override
    public void writeExportHeader(PrintWriter writer) {
        // A fixed HTML table row that does not depend on any session, as getSession here returns
        // null.
        writer.print("<tr><td><b>Session:</b></td> <td>test</td></tr>\n");
    }

    protected void layoutPanel(JPanel panel) {
    }

    protected String getMenuTitle() {
        return "Session";
    }

    public Icon getIcon() {
        return null;
    }

    public String getWindowId() {
        return "test";
    }

    public String getHelpTitle() {
        return null;
    }

    public SessionConfig getSession() {
        return null;
    }

    public boolean hasSession() {
        return false;
    }

    public void closeSession(boolean closeWindow) {
    }

    public void stopRunning() {
    }

    public boolean confirmClose() {
        return true;
    }

    public WindowChoice chooseWindowMode() {
        return WindowChoice.THIS_WINDOW;
    }

    public void showStartCenter(boolean attach) {
    }

    public void newSession() {
    }

    public void exportView(BaseView view) {
    }

    public void closeWindow() {
    }

    public void exitApplication() {
    }
}
