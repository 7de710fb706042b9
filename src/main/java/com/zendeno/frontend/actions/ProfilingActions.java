/*
 * Toolbar and menu action that has the thread dumps view of its session window take a dump. It
 * carries a two-line toolbar label and small and large icons, and it starts disabled.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.threaddump.ThreadDumpsView;

import java.awt.event.ActionEvent;

/**
 * Takes a dump of all threads of the profiled JVM; it is shown in the thread dumps view.
 */
public class ProfilingActions extends BaseAction
{
  private SessionFrame mainWindow;

  public ProfilingActions(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Take Thread Dump");
    // One string for each line of the toolbar label.
    putValue("toolbarText", new String[] { "Thread", "Dump" });
    putValue(SMALL_ICON, Dialogs.loadIcon("thread_dump_16.png"));
    putValue("largeIcon", Dialogs.loadIcon("thread_dump_24.png"));
    putValue(SHORT_DESCRIPTION, "Take a thread dump of the profiled JVM");
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Finds the view by its class in the window's main panel and casts it back to that type.
    ThreadDumpsView view = (ThreadDumpsView)mainWindow.getMainPanel().getView(ThreadDumpsView.class);
    view.takeDump(true);
  }
}
