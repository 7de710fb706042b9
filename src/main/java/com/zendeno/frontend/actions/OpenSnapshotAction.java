/*
 * The stored frame is used only to look up a target window through getTargetWindow. Both
 * stopRunning and openSnapshot go to that target.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Opens a ZendeNo or HPROF snapshot in the target window, after stopping whatever that window is
 * running.
 */
public class OpenSnapshotAction extends BaseAction
{
  public static final Icon openIcon = Dialogs.loadIcon("open_16.png");
  private SessionFrame mainWindow;


  public OpenSnapshotAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Open Snapshot");
    putValue(SMALL_ICON, openIcon);
    putValue(SHORT_DESCRIPTION, "Open a previously saved ZendeNo or HPROF binary snapshot file");
  }


  @Override
  public void actionPerformed(ActionEvent eevent)
  {
    // The cast throws ClassCastException if the target window is not a SessionFrame.
    SessionFrame frame = (SessionFrame)mainWindow.getTargetWindow();
    // With no target window the action does nothing.
    if (frame == null) {
      return;
    }
    frame.stopRunning();
    frame.openSnapshot();
  }
}
