/*
 * Action that opens the settings dialog with the profiled JVM's info. Only when the dialog returns
 * true does it apply the changes, passing the window the event came from.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

/**
 * Edits the profiling settings of the session and applies them to the profiled JVM.
 */
public class WizardAction extends BaseAction
{
  private SessionFrame mainWindow;

  public WizardAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Profiling Settings");
    putValue(SHORT_DESCRIPTION, "Edit the profiling settings of the running session");
    // Starts disabled until other code enables it.
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (mainWindow.openSettingsDialog(mainWindow.getAnalysisController().getVmInfo())) {
      mainWindow.applyChanges(getEventWindow(event), true);
    }
  }
}
