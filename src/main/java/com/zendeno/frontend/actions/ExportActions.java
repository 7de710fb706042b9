/*
 * Menu action that opens the helper dialog of its session window, labelled as bookmark editing. It
 * is created disabled and does no other work itself.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog that edits the bookmarks of the session.
 */
public class ExportActions extends BaseAction
{
  private SessionFrame mainWindow;

  public ExportActions(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Edit Bookmarks");
    putValue(SHORT_DESCRIPTION, "Edit the bookmarks of the session");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    mainWindow.showHelperDialog();
  }
}
