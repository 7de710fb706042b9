/*
 * Menu action that opens the trigger group dialog of its session window. It is created disabled,
 * and nothing in this class enables it.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

/**
 * Enables or disables the triggers of chosen trigger groups.
 */
public class AttachAction extends BaseAction
{
  private SessionFrame mainWindow;

  public AttachAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Enable/Disable Trigger Groups");
    putValue(SHORT_DESCRIPTION, "Enable or disable the triggers of trigger groups");
    // Starts disabled until other code enables it.
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    mainWindow.showGroupDialog();
  }
}
