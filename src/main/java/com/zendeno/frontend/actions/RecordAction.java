/*
 * Action that builds a new recording profile with CPU, allocation, monitor and method statistics
 * recording switched on. It hands that profile to the status panel of the session window to start.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

/**
 * Starts all recordings: CPU, allocations, monitors and method statistics.
 */
public class RecordAction extends BaseAction
{
  private SessionFrame mainWindow;

  public RecordAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Start All Recordings");
    putValue(SHORT_DESCRIPTION, "Start all recordings");
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // A new profile on each click, so nothing carries over between clicks, and any flag not set
    // here keeps the profile's default.
    RecordingProfile all = new RecordingProfile();
    all.setRecordCpu(true);
    all.setRecordAllocations(true);
    all.setRecordMonitors(true);
    all.setRecordMethodStatistics(true);
    mainWindow.getStatusPanel().startRecordingProfile(all);
  }
}
