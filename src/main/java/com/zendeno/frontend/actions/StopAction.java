/*
 * Start/stop toggle of a session window. sessionStarted and sessionStopped switch the running flag
 * together with the name, toolbar label, icons and tooltip. actionPerformed reads the flag to stop
 * the running session or start a new one. The four icons are static, so they are loaded once and
 * shared by every instance.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Stops the running session, and starts it again once it has stopped. The session manager tells
 * it when the session starts and stops.
 */
public class StopAction extends BaseAction
{
  private static final Icon startIcon = Dialogs.loadIcon("start_16.png");
  private static final Icon startLargeIcon = Dialogs.loadIcon("start_24.png");
  private static final Icon stopIcon = Dialogs.loadIcon("stop_16.png");
  private static final Icon stopLargeIcon = Dialogs.loadIcon("stop_24.png");
  private SessionFrame mainWindow;
  /**
   * True between sessionStarted and sessionStopped; it decides what a click does.
   */
  private boolean running;
  private boolean restartEnabled;

  public StopAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    // Reuses sessionStopped to install the start label, icons and tooltip; restartEnabled is still
    // false here, so the name reads Start Session.
    sessionStopped();
    setEnabled(false);
  }

  public void sessionStarted()
  {
    running = true;
    putValue(NAME, "Stop Session");
    putValue("toolbarText", new String[] { "Stop", "Session" });
    putValue(SMALL_ICON, stopIcon);
    putValue("largeIcon", stopLargeIcon);
    putValue(SHORT_DESCRIPTION, "Stop the profiling session");
  }

  public void sessionStopped()
  {
    running = false;
    // The restart flag changes only the name. A later setRestartEnabled call shows up at the next
    // sessionStopped, not at once.
    putValue(NAME, restartEnabled ? "Restart Session" : "Start Session");
    putValue("toolbarText", new String[] { "Start", "Session" });
    putValue(SMALL_ICON, startIcon);
    putValue("largeIcon", startLargeIcon);
    putValue(SHORT_DESCRIPTION, "Start the profiling session again");
  }

  /**
   * Whether starting again launches the profiled application again, rather than attaching.
   */
  public void setRestartEnabled(boolean restartEnabled)
  {
    this.restartEnabled = restartEnabled;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (running) {
      mainWindow.stopRunning();
    } else {
      mainWindow.startSession();
    }
  }
}
