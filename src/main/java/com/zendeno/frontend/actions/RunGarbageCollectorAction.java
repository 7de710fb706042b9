/*
 * Action that asks the frame's analysis controller to run a garbage collection in the profiled
 * application. Besides the standard keys, it sets "toolbarText" and "largeIcon" for toolbar
 * display. It is constructed disabled and stays disabled until some caller enables it.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class RunGarbageCollectorAction extends BaseAction
{
  private static final Icon recycleIcon = Dialogs.loadIcon("recycle_16.png");
  private static final Icon recycleLargeIcon = Dialogs.loadIcon("recycle_24.png");
  private SessionFrame mainWindow;

  public RunGarbageCollectorAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Run Garbage Collector");
    putValue("toolbarText", "Run GC");
    putValue(SMALL_ICON, recycleIcon);
    putValue("largeIcon", recycleLargeIcon);
    putValue(SHORT_DESCRIPTION, "Run garbage collector in profiled application");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    mainWindow.getAnalysisController().runGc();
  }
}
