/*
 * Dialog listing every RequestTrackingMode as a checkable node and reading or writing the checked
 * set as an EnumSet. setupComponents builds a flat tree, with one unchecked ModeNode per mode
 * under an unlabeled root, and shows it in a RequestTrackingTreeView. setEnabledModes and
 * getEnabledModes walk that tree, so they need setupComponents to have run.
 * ensureRequestTrackingEnabled is a separate check that warns when the given profiling settings
 * report request tracking as off.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.HtmlLabel;
import com.welneria.framework.gui.UrlIcon;
import com.welneria.framework.gui.tree.CheckTree;
import com.welneria.framework.gui.tree.CheckTreeModel;
import com.zendeno.config.ProfilingSettings;
import com.zendeno.core.config.tracking.RequestTrackingMode;
import com.zendeno.frontend.calltree.icon.NodeIcons;

import java.awt.Window;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

import net.miginfocom.swing.MigLayout;

public class RequestTrackingDialog extends ButtonDialog {
    public static final String REQUEST_TRACKING_KEY = "zendeno.views.cpu.requestTracking";

    private CheckTreeModel treeModel;
    private CheckTree treeView;
    private JScrollPane scrollPane;

    public RequestTrackingDialog(ApplicationFrame frame) {
        super(frame);
        initDialog();
    }

    public RequestTrackingDialog(CustomDialog expandableContainer) {
        super(expandableContainer);
        initDialog();
    }

    /**
     * The depth-first walk visits the mode nodes before the root, which is not a ModeNode and is
     * skipped. Example: with only the first two modes checked, the list holds those two and
     * RequestTrackingMode.toEnumSet converts it.
     */
    public EnumSet getEnabledModes() {
        List<RequestTrackingMode> l = new ArrayList<RequestTrackingMode>();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        Enumeration e = root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object nextElement = e.nextElement();
            if (nextElement instanceof ModeNode) {
                ModeNode modeNode = (ModeNode) nextElement;
                if (modeNode.isChecked()) {
                    l.add(modeNode.getMode());
                }
            }
        }

        return RequestTrackingMode.toEnumSet(l);
    }

    /**
     * Each mode node is checked exactly when modes contains its mode, so modes absent from the set
     * are unchecked rather than left as they were; a null set throws on contains.
     */
    public void setEnabledModes(EnumSet modes) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        Enumeration e = root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object nextElement = e.nextElement();
            if (nextElement instanceof ModeNode) {
                ModeNode modeNode = (ModeNode) nextElement;
                modeNode.setChecked(modes.contains(modeNode.getMode()), false);
            }
        }
    }

    @Override
    protected String getHelpId() {
        return REQUEST_TRACKING_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Request Tracking Settings";
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        // treeModel is assigned before createRootNode runs because each ModeNode is constructed
        // with it; building the root first would give the nodes a null model.
        treeModel = new CheckTreeModel(null, null);
        treeModel.setRoot(createRootNode());
        treeView = new RequestTrackingTreeView(this, treeModel);
        scrollPane = new JScrollPane(treeView);
    }

    private DefaultMutableTreeNode createRootNode() {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode();

        for (RequestTrackingMode mode : RequestTrackingMode.values()) {
            ModeNode modeNode = new ModeNode(treeModel, false, mode);
            result.add(modeNode);
        }

        return result;
    }

    @Override
    protected JComponent createContentPanel() {
        // Three rows: the label, the growing scroll pane and the explanation, with
        // unrelated-component gaps after the tree and after the text.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]unrel[]unrel"));

        panel.add(new JLabel("Available request tracking modes:"));
        panel.add(scrollPane, "grow");
        panel.add(new HtmlLabel("Request tracking connects " + iconToHtml(NodeIcons.CALL_SITE) + " " +
            "<b>call sites</b> with " + iconToHtml(NodeIcons.EXECUTION_SITE) + " " +
            "<b>execution sites</b> in multi-threaded programming.<br><br>" +
            "Methods that are call sites are marked in the call tree and allocation tree views. From a call site, " +
            "you can jump to all associated execution sites.<br><br>" +
            "Execution sites are shown as separate nodes. From an execution site, you can jump back to the associated call site."), "growx");

        return panel;
    }

    /**
     * In test mode the icons are left out of the HTML; otherwise the icon must be a UrlIcon whose
     * URL becomes the img source, and any other Icon type fails the cast.
     */
    private String iconToHtml(Icon icon) {
        if (FrontendApplication.isTestMode()) {
            return "";
        }

        return "<img src=\"" + ((UrlIcon)icon).getUrl().toString() + "\">";
    }

    @Override
    protected int getInitialWidth() {
        return 550;
    }

    @Override
    protected int getInitialHeight() {
        return 450;
    }

    /**
     * Shows a warning and returns false when config.isEnabled(-9) is false; otherwise returns true
     * without a message.
     */
    public boolean ensureRequestTrackingEnabled(ProfilingSettings config, Window window) {
        boolean requestTracking = config.isEnabled(-9);
        if (!requestTracking) {
            Dialogs.showMessage(window,
                "Request tracking disabled",
                "Request tracking is disabled for this session. Please enable it in the profiling settings.",
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
