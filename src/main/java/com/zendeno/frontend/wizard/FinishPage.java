/*
 * Final wizard page that shows one of three message cards and lets the user decide whether the
 * created session starts when Finish is pressed. onEnter picks the mode from the session, the
 * context's session type, the session's start command and the context's platform, then flips the
 * CardLayout. isStartEnabled then reads the radio pair that belongs to that mode. setSession must
 * be called before the page is entered, because a null session selects the offline card. The
 * console path prints success and finishes the wizard immediately.
 */
package com.zendeno.frontend.wizard;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.jidesoft.swing.MultilineLabel;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.wizard.integration.WizardContext;
import com.zendeno.frontend.wizard.integration.WizardPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class FinishPage extends WizardPage {
    private static final String PAGE_ID = FinishPage.class.getName();

    private static final String NO_START_CARD = "noStart";
    private static final String START_CARD = "start";
    private static final String OFFLINE_CARD = "offline";

    /**
     * Internal mode ids. mode stays MODE_NO_START until onEnter chooses otherwise.
     */
    private static final int MODE_NO_START = 1;
    private static final int MODE_START = 2;
    private static final int MODE_OFFLINE = 3;

    private JPanel cardPanel;
    private CardLayout cardLayout;
    private JPanel noStartPanel, startPanel, offlinePanel;
    private JRadioButton startNowRadio, startLaterRadio;
    private ButtonGroup startGroup;
    private JRadioButton waitNowRadio, waitLaterRadio;
    private ButtonGroup waitGroup;
    private JLabel startSessionLabel, noStartSessionLabel;
    private MultilineLabel offlineMessage;
    private SessionConfig session;
    private String targetName;
    private int mode = MODE_NO_START;

    public FinishPage(WizardContext context, String targetName) {
        super(context, PAGE_ID);
        this.targetName = targetName;
        initialize();
    }

    public void setSession(SessionConfig session) {
        this.session = session;
    }

    /**
     * Offline mode never starts. In MODE_START, with "Yes" selected and a session set, the result
     * is true; picking "No" or having a null session gives false. The final false is not reached
     * by any mode value this class assigns.
     */
    public boolean isStartEnabled() {
        if (mode == MODE_OFFLINE)
            return false;
        if (mode == MODE_START)
            return (startNowRadio.isSelected() && (session != null));
        if (mode == MODE_NO_START)
            return (waitNowRadio.isSelected() && (session != null));
        return false;
    }

    @Override
    public void onEnter() {
        // Both a missing session and an OFFLINE session type lead to the offline card, and the
        // no-start session label is cleared.
        if ((session == null) || (getContext().getSessionType() == SessionType.OFFLINE)) {
            mode = MODE_OFFLINE;
            noStartSessionLabel.setText("");
            // A conversion changes only the wording of the offline message.
            if (getContext().isConversion())
                offlineMessage.setText("The start script for your offline session has been successfully created.");
            else
                offlineMessage.setText("The integration of your " + targetName + " has been completed successfully.");
            cardLayout.show(cardPanel, OFFLINE_CARD);
        }
        else {
            // The start card appears only when the session has a non-blank start command and the
            // context has no platform. A blank command or any platform value leads to the no-start
            // card, where the user launches the target themselves.
            if ((session.getStartCommand().trim().length() > 0) && (getContext().getPlatform() == null)) {
                mode = MODE_START;
                startSessionLabel.setText(session.getName());
                cardLayout.show(cardPanel, START_CARD);
            }
            else {
                mode = MODE_NO_START;
                noStartSessionLabel.setText(session.getName());
                cardLayout.show(cardPanel, NO_START_CARD);
            }
        }
        super.onEnter();
    }

    @Override
    protected String getDescription() {
        return getContext().isConversion() ? "Conversion is completed" : "Integration is completed";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Finish is the only navigation button left enabled.
        nextButton.setEnabled(false);
        backButton.setEnabled(false);
        finishButton.setEnabled(true);
        cancelButton.setEnabled(false);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        // The second argument preselects "Yes", so starting is enabled unless the user picks "No".
        // The wait pair below is preselected the same way.
        startNowRadio = new JRadioButton("Yes, start the " + targetName + " for profiling", true);
        startNowRadio.setName("yes");
        startLaterRadio = new JRadioButton("No, I will start the session later");
        startLaterRadio.setName("no");
        startGroup = new ButtonGroup();
        startGroup.add(startNowRadio);
        startGroup.add(startLaterRadio);

        waitNowRadio = new JRadioButton("Yes, start the session and wait for the " + targetName + ".", true);
        // The names "yes" and "no" are reused across both radio groups. Each group sits on its own
        // card.
        waitNowRadio.setName("yes");
        waitLaterRadio = new JRadioButton("No, I will start the session later");
        waitLaterRadio.setName("no");
        waitGroup = new ButtonGroup();
        waitGroup.add(waitNowRadio);
        waitGroup.add(waitLaterRadio);

        startSessionLabel = new JLabel("Remote session");
        // The bold font is derived once and shared by both session-name labels.
        Font labelFont = startSessionLabel.getFont().deriveFont(Font.BOLD);
        startSessionLabel.setFont(labelFont);
        noStartSessionLabel = new JLabel("Remote session");
        noStartSessionLabel.setFont(labelFont);
    }

    @Override
    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        noStartPanel = createNoStartPanel();
        startPanel = createStartPanel();
        offlinePanel = createOfflinePanel();

        // These card names must match the ones passed to cardLayout.show in onEnter.
        cardPanel.add(noStartPanel, NO_START_CARD);
        cardPanel.add(startPanel, START_CARD);
        cardPanel.add(offlinePanel, OFFLINE_CARD);

        panel.add(cardPanel, BorderLayout.CENTER);
        
        return panel;
    }

    private JPanel createNoStartPanel() {
        // The row constraints put paragraph gaps between the message, the radio pair, the naming
        // label and the session name.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[][]para[]para[]"));
        panel.add(new MultilineLabel(
                "The integration of your " + targetName + " has been completed successfully. \n\n" +
                "To profile, you have to manually start your " + targetName + " first." + "\n\n" +
                "When you click on Finish, the remote session can be started immediately."
        ), "growx");
        panel.add(waitNowRadio);
        panel.add(waitLaterRadio);
        panel.add(new MultilineLabel("The created session has been named"), "growx");
        panel.add(noStartSessionLabel, "gapleft 15");
        return panel;
    }

    private JPanel createStartPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[][]para[]para[]"));
        // This wording is fixed from isConversion when the panel is built, while the offline
        // message is rewritten on every onEnter.
        panel.add(new MultilineLabel(getContext().isConversion() ?
                "The conversion of your local session has been completed successfully.\n\n" +
                "When you click on Finish, the remote session can be started and profiled by ZendeNo." :
                "The integration of your " + targetName + " has " +
                        "been completed successfully.\n\n" +
                        "When you click on Finish, your application server can be started " +
                        "and profiled by " + "ZendeNo" + "."
        ), "growx");
        panel.add(startNowRadio);
        panel.add(startLaterRadio);
        panel.add(new MultilineLabel("The created session has been named"), "growx");
        panel.add(startSessionLabel, "gapleft 15");
        return panel;
    }

    private JPanel createOfflinePanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[]"));
        // Left empty here and filled in by onEnter each time the page is entered.
        offlineMessage = new MultilineLabel("");
        panel.add(offlineMessage, "growx");
        panel.add(new MultilineLabel("Please make sure to use triggers or the offline profiling API to generate profiling data in your application and save snapshots for later analysis."), "growx");
        return panel;
    }

    @Override
    public String getTitle() {
        return "Finished";
    }

    @Override
    public boolean runConsole(Console console) throws UserCanceledException {
        // The console path offers no start choice: it prints the message and ends the wizard.
        console.println("The integration of your " + targetName + " has been completed successfully.");
        getWizard().finish();
        return true;
    }
}
