package com.zendeno.frontend;

import com.zendeno.frontend.base.FrameFooter;
import com.zendeno.frontend.export.BaseView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * Status bar of a session window: the state of the session, a warning or error with an action
 * for details, the shown view, toggle buttons for recordings, the sampling interval, a counter and
 * the elapsed JVM time.
 */
public class StatusPanel extends JPanel implements FrameFooter {
    /**
     * The session is connected to a live JVM.
     */
    public static final int STATE_LIVE = 1;
    /**
     * The session has been stopped or detached.
     */
    public static final int STATE_STOPPED = 2;
    /**
     * A snapshot is shown.
     */
    public static final int STATE_SNAPSHOT = 4;

    /**
     * The icons are shared by all status bars and loaded once.
     */
    private static final Icon LIVE_ICON = Dialogs.loadIcon("status_live_16.png");
    private static final Icon STOPPED_ICON = Dialogs.loadIcon("status_stopped_16.png");
    private static final Icon SNAPSHOT_ICON = Dialogs.loadIcon("status_snapshot_16.png");
    private static final Icon WARNING_ICON = Dialogs.loadIcon("warning_triangle_16.png");
    private static final Icon ERROR_ICON = Dialogs.loadIcon("danger_16.png");

    private final JLabel stateLabel = new JLabel();
    private final JLabel messageLabel = new JLabel();
    private final JButton messageButton = new JButton();
    private final JLabel viewLabel = new JLabel();
    private final JPanel togglePanel = new JPanel(new MigLayout("insets 0", "", ""));
    private final JLabel intervalLabel = new JLabel();
    private final JLabel counterLabel = new JLabel();
    private final JLabel timeLabel = new JLabel();
    private final List toggleActions = new ArrayList();
    private int elapsedSeconds;

    public StatusPanel(SessionFrame frame) {
        // Three columns on the left for state, message and button. The push gap moves the other
        // five to the right edge. One column per added component, in the same order.
        setLayout(new MigLayout("insets 2 5 2 5", "[][][]push[][][][][]", "[]"));
        // A one-pixel line on top only, in a darker shade of the background.
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getBackground().darker()));
        // The detail button shows only its icon, without button chrome.
        messageButton.setBorderPainted(false);
        messageButton.setContentAreaFilled(false);
        add(stateLabel);
        add(messageLabel);
        add(messageButton);
        add(viewLabel);
        add(togglePanel);
        add(intervalLabel);
        add(counterLabel);
        add(timeLabel);
        clear();
    }

    /**
     * Shows the state: STATE_LIVE, STATE_STOPPED or STATE_SNAPSHOT.
     */
    public void setState(int state) {
        // The states are single values, so a combination such as 3 falls to default and clears the
        // label, just as 0 does.
        switch (state) {
            case STATE_LIVE:
                stateLabel.setIcon(LIVE_ICON);
                stateLabel.setText("Live");
                break;
            case STATE_STOPPED:
                stateLabel.setIcon(STOPPED_ICON);
                stateLabel.setText("Detached");
                break;
            case STATE_SNAPSHOT:
                stateLabel.setIcon(SNAPSHOT_ICON);
                stateLabel.setText("Snapshot");
                break;
            default:
                stateLabel.setIcon(null);
                stateLabel.setText("");
                break;
        }
    }

    /**
     * Shows a status text sent by the profiled JVM.
     */
    public void setStatus(String status) {
        showMessage(status, null, null);
    }

    public void showWarning(String message, Action detailAction) {
        showMessage(message, WARNING_ICON, detailAction);
    }

    public void showError(String message, Action detailAction) {
        showMessage(message, ERROR_ICON, detailAction);
    }

    private void showMessage(String message, Icon icon, Action detailAction) {
        messageLabel.setIcon(icon);
        messageLabel.setText(message);
        messageButton.setAction(detailAction);
        // setAction copies the action's name into the button text. Clearing it leaves only the
        // icon.
        messageButton.setText(null);
        // Without a detail action the button is hidden.
        messageButton.setVisible(detailAction != null);
    }

    public void setActiveView(BaseView view) {
        viewLabel.setText(view != null && view.getTitle() != null ? view.getTitle() : "");
    }

    /**
     * Adds a button that toggles a recording through its action. The button follows the selected
     * state of the action.
     */
    public void addToggleAction(Action action) {
        // An action already added is ignored, so calling again adds no second button.
        if (toggleActions.contains(action)) {
            return;
        }
        toggleActions.add(action);
        JToggleButton button = new JToggleButton(action);
        button.setHideActionText(true);
        button.setBorderPainted(false);
        togglePanel.add(button);
        // The panel is already laid out, so a new button shows only after revalidation.
        togglePanel.revalidate();
    }

    /**
     * Shows the sampling interval of the profiled JVM in milliseconds; 0 or less hides it.
     */
    public void setSampleInterval(long interval) {
        intervalLabel.setText(interval > 0 ? "Sampling: " + interval + " ms" : "");
    }

    /**
     * Shows a counter, for example of recorded objects; a negative value hides it.
     */
    public void setCounter(int count) {
        counterLabel.setText(count >= 0 ? FrontendApplication.formatNumber(count) : "");
    }

    public void setElapsedSeconds(int seconds) {
        elapsedSeconds = seconds;
        timeLabel.setText(getJvmTime());
    }

    /**
     * The elapsed time of the JVM as "mm:ss", with hours as "h:mm:ss" once an hour has passed.
     * Before any time has elapsed it is "00:00".
     */
    public String getJvmTime() {
        int hours = elapsedSeconds / 3600;
        // Minutes are taken modulo 60 because whole hours are shown separately.
        int minutes = (elapsedSeconds / 60) % 60;
        int seconds = elapsedSeconds % 60;
        String time = twoDigits(minutes) + ":" + twoDigits(seconds);
        // Hours are not padded. Example: 3725 s gives "1:02:05" and 125 s gives "02:05".
        return hours > 0 ? hours + ":" + time : time;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public void clear() {
        // 0 matches no state and clears the state label.
        setState(0);
        showMessage("", null, null);
        setActiveView(null);
        setSampleInterval(0);
        // -1 hides the counter. A count of 0 would show "0".
        setCounter(-1);
        setElapsedSeconds(0);
    }
}
