/*
 * Request tracking control built on AbstractRecordingAction. The subclass supplies the icons,
 * titles, toolbar text and action id the base class asks for. actionPerformed edits the session's
 * tracking rules in a RequestTrackingDialog that is created once and reused, then saves the global
 * settings. It calls the inherited actionPerformed only when whether tracking could run differs
 * from whether it is currently enabled. refreshEnabledState feeds the same canStartTracking test
 * into updateEnabled.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.ActionState;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.core.heap.RecordingOptions;
import com.zendeno.core.settings.profiling.RecordingMode;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.RequestTrackingDialog;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.views.actions.recording.AbstractRecordingAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class RequestTrackingAction extends AbstractRecordingAction
{
  public static final Icon requestTrackingIcon = Dialogs.loadIcon("request_tracking_16.png");
  private static final Icon recordIcon = Dialogs.loadIcon(
    "request_tracking_record_16.png");
  private static final Icon recordLargeIcon = Dialogs.loadIcon(
    "request_tracking_record_24.png");
  private static final Icon editIcon = Dialogs.loadIcon(
    "request_tracking_edit_16.png");
  private static final Icon editLargeIcon = Dialogs.loadIcon(
    "request_tracking_edit_24.png");
  private RequestTrackingDialog settingsDialog;

  public RequestTrackingAction(SessionFrame mainWindow)
  {
    super(mainWindow);

    putValue("commonName", "Request tracking");
    putValue("commonIcon", requestTrackingIcon);

    initState();
  }

  @Override
  public String getActionId()
  {
    return "tracking";
  }

  @Override
  public void setEnabled(boolean newValue)
  {
    super.setEnabled(newValue);
  }

  @Override
  protected Icon getRecordIcon()
  {
    return recordIcon;
  }

  @Override
  protected Icon getRecordLargeIcon()
  {
    return recordLargeIcon;
  }

  @Override
  protected Icon getEditIcon()
  {
    return editIcon;
  }

  @Override
  protected Icon getEditLargeIcon()
  {
    return editLargeIcon;
  }

  @Override
  protected RecordingOptions getRecordingOptions(boolean autoStart)
  {
    return null;
  }

  @Override
  protected String getStartTitle()
  {
    return "Start Request Tracking";
  }

  @Override
  protected String[] getStartToolbarText()
  {
    return new String[] { "Start", "Tracking" };
  }

  @Override
  protected String getStartDescription()
  {
    return "Start request tracking";
  }

  @Override
  protected String getChangeTitle()
  {
    return "Change Request Tracking";
  }

  @Override
  protected String[] getChangeToolbarText()
  {
    return new String[] { "Change", "Tracking" };
  }

  @Override
  protected String getChangeDescription()
  {
    return "Change request tracking";
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    SessionFrame mainWindow = getSessionFrame();
    SessionConfig sessionConfig = mainWindow.getSession();
    // Created on first use and reused on every later invocation.
    if (settingsDialog == null) {
      settingsDialog = new RequestTrackingDialog(mainWindow.getWindow());
    }
    // If this check returns false, nothing is shown and no rules change.
    if (!settingsDialog.ensureRequestTrackingEnabled(sessionConfig, mainWindow.getWindow())) {
      return;
    }
    // The dialog is loaded with the session's current rules each time, so an edit always starts
    // from the stored state.
    settingsDialog.setEnabledModes(sessionConfig.getTrackingRules());
    settingsDialog.setVisible(true);
    // Cancelling leaves both the rules and the saved settings file untouched.
    if (settingsDialog.isCanceled()) {
      return;
    }
    sessionConfig.setTrackingRules(settingsDialog.getEnabledModes());
    // The session config came from the frame, but persistence goes through the global AppSettings
    // instance.
    AppSettings.getInstance().save();

    // Example: instrumentation mode, rules go from none to two, tracking not yet enabled gives
    // true != false, so the inherited handler runs. Editing rules that stay non-empty while
    // tracking is already enabled gives true == true, so it is skipped.
    if (canStartTracking() != isTrackingEnabled()) {
      super.actionPerformed(event);
    }
    // Runs after every accepted edit, whether or not the inherited handler ran.
    mainWindow.getAnalysisController().refreshAfterChange();

    // The rules have already been saved at this point; the warning only tells the user they have
    // no effect under sampling.
    if (sessionConfig.getRecordingMode() == RecordingMode.SAMPLING)
      Dialogs.showMessage(mainWindow.getWindow(), 
        "Request tracking not in effect", 
        "Request tracking requires instrumentation. When sampling is active, you can\nchange request tracking settings, but they will not have any effect until\nyou switch to instrumentation.", 
        JOptionPane.WARNING_MESSAGE);
  }

  public void refreshEnabledState()
  {
    // The enabled state follows canStartTracking.
    updateEnabled(canStartTracking());
  }

  private boolean canStartTracking()
  {
    SessionFrame mainWindow = getSessionFrame();
    SessionConfig sessionConfig = mainWindow.getSession();
    // True only when the mode is not sampling and at least one rule exists. For example,
    // instrumentation with an empty rule list gives false.
    return (sessionConfig.getRecordingMode() != RecordingMode.SAMPLING) && 
      (sessionConfig.getTrackingRules().size() > 0);
  }

  @Override
  protected void onStateChanged(boolean refreshBlocked, ActionState actionState)
  {
  }
}
