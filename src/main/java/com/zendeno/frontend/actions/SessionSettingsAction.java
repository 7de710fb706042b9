/*
 * Opens the session edit dialog for the frame's session. The dialog's parent is the window the
 * event came from, or the frame's window when there is none. A tab or page set beforehand through
 * the pending setters applies to the next opening only. Afterwards the dialog either commits or
 * cancels its edits, depending on whether it was accepted.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.session.SessionEditDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class SessionSettingsAction extends BaseAction
{
  public static final Icon settingsIcon = Dialogs.loadIcon("settings_16.png");
  public static final Icon settingsLargeIcon = Dialogs.loadIcon("settings_24.png");
  private SessionFrame mainWindow;
  /**
   * One-shot value, consumed and reset to null by the next actionPerformed.
   */
  private String pendingTab;
  private String pendingPage;

  public SessionSettingsAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    setEnabled(false);
    putValue(NAME, "Session Settings");
    putValue("toolbarText", new String[] { "Session", "Settings" });
    putValue(SMALL_ICON, settingsIcon);
    putValue("largeIcon", settingsLargeIcon);
    putValue(SHORT_DESCRIPTION, "Settings for the current session");
  }

  public void setPendingTab(String temporaryTab)
  {
    pendingTab = temporaryTab;
  }

  public void setPendingPage(String string)
  {
    pendingPage = string;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    Window eventWindow = getEventWindow(event);
    if (eventWindow == null) {
      eventWindow = mainWindow.getWindow();
    }
    SessionEditDialog dialog = SessionEditDialog.create(eventWindow, mainWindow);
    dialog.setSession(mainWindow.getSession());
    
    dialog.setTab(pendingTab);
    // Cleared right after use, so later openings pass null to setTab unless a new tab is set.
    pendingTab = null;
    dialog.setPage(pendingPage);
    pendingPage = null;
    dialog.setVisible(true);
    // Changes are applied only when the dialog reports acceptance; otherwise cancelEdit is called.
    if (!dialog.isAccepted())
      dialog.cancelEdit();
    else
      dialog.commitChanges();
  }
}
