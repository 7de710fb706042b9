/*
 * Action that asks the frame's status panel to save the current recordings as a recording profile.
 * Its icon field is typed Object, which putValue accepts as is.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

public class SaveRecordingsAsProfileAction extends BaseAction
{
  private static final Object saveIcon = Dialogs.loadIcon("save_16.png");
  private SessionFrame mainWindow;

  public SaveRecordingsAsProfileAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Save Current Recordings As Profile");
    putValue(SMALL_ICON, saveIcon);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    mainWindow.getStatusPanel().saveRecordingsAsProfile();
  }
}
