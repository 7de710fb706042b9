/*
 * Action that asks the frame's status panel to stop all recordings. Besides the standard keys, it
 * sets a two-line "toolbarText" and a "largeIcon". It is constructed disabled and stays disabled
 * until some caller enables it.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class StopRecordingsAction extends BaseAction
{
  private static final Icon stopIcon = Dialogs.loadIcon("stop_recordings_16.png");
  private static final Icon stopLargeIcon = Dialogs.loadIcon("stop_recordings_24.png");
  private SessionFrame mainWindow;

  public StopRecordingsAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Stop Recordings");
    putValue("toolbarText", new String[] { "Stop", "Recordings" });
    putValue(SMALL_ICON, stopIcon);
    putValue("largeIcon", stopLargeIcon);
    putValue(SHORT_DESCRIPTION, "Stop all recordings");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent eevent)
  {
    mainWindow.getStatusPanel().stopAllRecordings();
  }
}
