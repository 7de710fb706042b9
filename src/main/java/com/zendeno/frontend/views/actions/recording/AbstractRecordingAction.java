package com.zendeno.frontend.views.actions.recording;

import com.welneria.framework.gui.ActionState;
import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.heap.RecordingOptions;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Action that starts a recording and, while it runs, changes it. Its name, icons and texts follow
 * the state: START shows the record icon, CHANGE the edit icon.
 */
public abstract class AbstractRecordingAction extends BaseAction {
    private SessionFrame sessionFrame;
    private boolean trackingEnabled;

    protected AbstractRecordingAction(SessionFrame sessionFrame) {
        this.sessionFrame = sessionFrame;
        // The Swing enabled state starts off; it is separate from trackingEnabled.
        setEnabled(false);
    }

    /**
     * Shows the start state. Called by the subclass once its common name and icon are set.
     */
    protected void initState() {
        // This calls the abstract getters, so it must run only once the subclass is ready to
        // answer them.
        applyState(ActionState.START);
    }

    public abstract String getActionId();

    public SessionFrame getSessionFrame() {
        return sessionFrame;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Sets whether the recording runs, without telling the subclass.
     */
    protected void updateEnabled(boolean enabled) {
        trackingEnabled = enabled;
        // The texts and icons switch to the new state at once.
        applyState(enabled ? ActionState.CHANGE : ActionState.START);
    }

    /**
     * Reads the state of the session again; called when the session starts or its settings change.
     */
    public void update() {
        refreshEnabledState();
    }

    public abstract void refreshEnabledState();

    /**
     * Switches the recording on or off.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Toggle first, so the subclass is told the new state, not the old one.
        updateEnabled(!trackingEnabled);
        // CHANGE when the recording now runs, START when it has stopped.
        onStateChanged(false, trackingEnabled ? ActionState.CHANGE : ActionState.START);
    }

    protected abstract void onStateChanged(boolean refreshBlocked, ActionState actionState);

    protected abstract Icon getRecordIcon();

    protected abstract Icon getRecordLargeIcon();

    protected abstract Icon getEditIcon();

    protected abstract Icon getEditLargeIcon();

    protected abstract RecordingOptions getRecordingOptions(boolean autoStart);

    protected abstract String getStartTitle();

    protected abstract String[] getStartToolbarText();

    protected abstract String getStartDescription();

    protected abstract String getChangeTitle();

    protected abstract String[] getChangeToolbarText();

    protected abstract String getChangeDescription();

    private void applyState(ActionState state) {
        // Any state other than START takes the change texts and icons.
        boolean start = state == ActionState.START;
        putValue(NAME, start ? getStartTitle() : getChangeTitle());
        putValue(TOOLBAR_TEXT, start ? getStartToolbarText() : getChangeToolbarText());
        putValue(SHORT_DESCRIPTION, start ? getStartDescription() : getChangeDescription());
        putValue(SMALL_ICON, start ? getRecordIcon() : getEditIcon());
        putValue(LARGE_ICON, start ? getRecordLargeIcon() : getEditLargeIcon());
    }
}
