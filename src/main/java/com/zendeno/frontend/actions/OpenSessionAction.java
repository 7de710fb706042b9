/*
 * Action that, when fired, asks the session frame given at construction to show its remote dialog.
 * The constructor only sets the name, the default icon and the tooltip.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenSessionAction extends AbstractAction
{
  private SessionFrame mainWindow;

  public OpenSessionAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Open Session");
    putValue(SMALL_ICON, Dialogs.defaultIcon);
    putValue(SHORT_DESCRIPTION, "Open a profiling session");
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    mainWindow.showRemoteDialog();
  }
}
