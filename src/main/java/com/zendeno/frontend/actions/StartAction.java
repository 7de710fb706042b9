package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

/**
 * Closes the session of this window after asking, and keeps the window open for the next one.
 */
public class StartAction extends BaseAction
{
  private SessionFrame mainWindow;

  public StartAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Close Session");
    // Left enabled at construction.
    putValue(SHORT_DESCRIPTION, "Close the session and keep the window open");
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // The frame does the asking and the reset; this action keeps no state.
    mainWindow.closeAndReset();
  }
}
