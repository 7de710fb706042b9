/*
 * Lays out the placeholder in a two-column MigLayout: an info line, then two headed sections, each
 * with a snapshot button row and a bullet list. setButtonsEnabled enables or disables both
 * snapshot actions together. The actions are supplied by the caller, so what they do is defined
 * outside this panel.
 */
package com.zendeno.frontend.heapwalker;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.gui.SwingHelper;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.shared.view.panels.ViewPanel;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Placeholder panel shown in the heap walker before any snapshot exists. It offers the ZendeNo
 * snapshot action and the HPROF snapshot action side by side.
 */
public class NoSnapshotPanel extends ViewPanel {
    private static final Icon INFO_ICON = Dialogs.getIcon("info_24.png");

    private BaseAction zendenoButton;
    private BaseAction hprofButton;

    public NoSnapshotPanel(HeapWalkerView heapWalkerView, BaseAction takeSnapshotAction, BaseAction takeHprofSnapshotAction) {
        super(heapWalkerView);
        zendenoButton = takeSnapshotAction;
        hprofButton = takeHprofSnapshotAction;
        buildLayout();
    }

    @Override
    public void setButtonsEnabled(boolean active) {
        zendenoButton.setEnabled(active);
        hprofButton.setEnabled(active);
    }

    private void buildLayout() {
        // Column one holds only the info icon; every later row starts with skip so its content
        // lands in the growing second column.
        setLayout(new MigLayout("insets 3 8 3 38", "[]para[grow]"));
        add(new JLabel(INFO_ICON));
        // wrap para ends the first row with a paragraph gap.
        add(SwingHelper.makeBold(new JLabel("No snapshot has been taken.")), "wrap para");

        addHeading("For a maximum of features:");
        addSnapshotButtonRow(zendenoButton, "Press ", "to take a ZendeNo heap snapshot");
        addBulletList("The snapshot is displayed in this frame and saved together with profiling information from other views",
                "For live profiling sessions, special features are available",
                "Integrations with other views require this snapshot type");

        addHeading("For a minimum of overhead:");
        addSnapshotButtonRow(hprofButton, "Press ", "to take an HPROF heap snapshot");
        addBulletList("The snapshot is saved separately and displayed in another frame",
                "Not all features are available",
                "Memory and CPU overhead in the profiled VM are lower than for the ZendeNo snapshot");

        setBorder(SwingHelper.createEmptyBorder());
    }

    private void addHeading(String s) {
        // The heading is followed by a growing separator and an unrelated gap.
        add(SwingHelper.makeBold(new JLabel(s)), "skip, wrap");
        add(SwingHelper.createHorizontalSeparator(), "skip, wrap unrel, growx");
    }

    private void addSnapshotButtonRow(BaseAction action, String before, String after) {
        // split keeps the leading text, the button and the trailing text in one cell so they read
        // as a sentence.
        add(new JLabel(before), "skip, split");
        JButton button = createButton(action, true);
        // The tooltip set by createButton is cleared, leaving the surrounding text as the only
        // description.
        button.setToolTipText(null);
        add(button);
        add(new JLabel(after), "wrap unrel");
    }

    /**
     * Builds a borderless HTML table with a bullet cell and a text cell per item. Items are
     * inserted as markup without escaping, so they must be valid HTML text. The pane takes the
     * panel background and is followed by a double paragraph gap.
     */
    private void addBulletList(String ...items) {
        HtmlPane label = new HtmlPane();
        StringBuilder sb = new StringBuilder("<table border=\"0\" cellspacing=\"0\">");
        for (String item : items) {
            sb.append("<tr><td>&bull;</td><td>").append(item).append("</td></tr>");
        }
        sb.append("</table>");
        label.setText(sb.toString());
        label.setBackground(getBackground());
        add(label, "skip, gapleft 5, growx, wrap 2*para");
    }
}
