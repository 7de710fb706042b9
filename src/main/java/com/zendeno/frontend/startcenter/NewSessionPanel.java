/*
 * Builds the "New Session" tab. It creates one button for manual configuration and three
 * integration wizard buttons, each built from an action that the frontend context supplies. Each
 * group of buttons goes in a titled section beside a wrapping description, and a quick-attach link
 * sits at the bottom. When the start center switches to application-server mode, a deferred click
 * on the first wizard button opens that wizard. createButtons must run before layoutComponents,
 * because the layout reads the buttons, including the size of the second wizard button.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.HtmlLabel;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.util.StringUtil;
import com.jidesoft.swing.MultilineLabel;
import com.zendeno.frontend.context.FrontendContext;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class NewSessionPanel extends JvmPanelBase {
    private JButton manualButton;

    JButton firstWizardButton;

    private JButton secondWizardButton;

    private JButton thirdWizardButton;

    StartCenterDialog startCenter;

    public NewSessionPanel(FrontendContext context, StartCenterDialog startCenter) {
        super(context, startCenter);
        this.startCenter = startCenter;
        createButtons();
        layoutComponents();
    }

    private void createButtons() {
        FrontendContext context = getHost();
        manualButton = createButton(context.getManualConfigAction());
        firstWizardButton = createButton(context.getPrimaryWizardAction());
        secondWizardButton = createButton(context.getSecondaryWizardAction());
        thirdWizardButton = createButton(context.getTertiaryWizardAction());
    }

    private void layoutComponents() {
        setLayout(new MigLayout("wrap", "[grow, fill]", "[][]"));
        // The single manual button is made as large as a wizard button, so the two sections look
        // alike. It is sized before it is added, so the layout picks up the new size.
        matchButtonSize(manualButton);

        add(createSection("Manual Configuration", Arrays.asList(manualButton),
                "For launching applications with a main class, web start profiling and for manual configuration of a " +
                "remotely started application."));
        add(createSection("Integration wizards", Arrays.asList(firstWizardButton, secondWizardButton, thirdWizardButton),
                "Invokes one of ZendeNo's integrations server wizards that lead you step by step to a complete " +
                "integration of any supported product."));
        // An empty panel that takes the spare vertical space, so the footnote stays at the bottom
        // of the tab.
        add(new JPanel(), "push");
        HtmlLabel sessionPersistenceFootnote = new HtmlLabel("If you use the <a href=\"attach\">quick attach feature</a>, " +
                "you can save a persistent session configuration while closing the profiling session.");
        sessionPersistenceFootnote.addHyperlinkListener(new QuickAttachLinkListener(this));
        add(sessionPersistenceFootnote);
    }

    private void matchButtonSize(JButton button) {
        // The second wizard button's preferred size becomes both the preferred and the minimum
        // size, so the layout cannot shrink the matched button below it.
        button.setPreferredSize(secondWizardButton.getPreferredSize());
        button.setMinimumSize(secondWizardButton.getPreferredSize());
    }

    private JPanel createSection(String title, List buttons, String description) {
        JPanel section = SwingHelper.createTitledPanel(title);
        // One row constraint per button. For three buttons StringUtil.repeat gives "[][][]". The
        // second column grows to take the description.
        section.setLayout(new MigLayout("insets 0", "[][grow]", StringUtil.repeat("[]", buttons.size())));
        // The description skips column 0, which is left for the buttons, and spans all the button
        // rows. It is vertically centred against them.
        section.add(new MultilineLabel(description), "skip, gapleft 10, growx, spany, align center");
        int cell = 0;
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            // Each button goes into column 0 at the next row, 0, 1, 2 and so on. The "buttons"
            // size group gives them all the same width.
            section.add((JButton) it.next(), "sgx buttons, cell 0 " + (cell++));
        }
        return section;
    }

    @Override
    public void onModeChanged(StartMode mode) {
        super.onModeChanged(mode);
        // The click is posted to the event queue, so it runs after the current mode change,
        // including the tab switch, has finished.
        if (mode == StartMode.APPSERVER)
            SwingUtilities.invokeLater(new IntegrationButtonClicker(this));
    }
}
