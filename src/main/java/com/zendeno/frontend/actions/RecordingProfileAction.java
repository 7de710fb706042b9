/*
 * Menu entry for one recording profile. It is named after the profile and carries a
 * ProgressBarIcon that reads this action's profile field. When fired, it asks the frame's status
 * panel to start that profile.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

public class RecordingProfileAction extends BaseAction
{
  /**
   * Package-private so ProgressBarIcon can read it when painting.
   */
  RecordingProfile profile;
  private SessionFrame mainWindow;

  public RecordingProfileAction(RecordingProfile profile, SessionFrame mainWindow)
  {
    this.profile = profile;
    putValue(NAME, profile.getName());
    putValue(SMALL_ICON, new ProgressBarIcon(this));
    this.mainWindow = mainWindow;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    mainWindow.getStatusPanel().startRecordingProfile(profile);
  }

  @Override
  public String toString()
  {
    // Returns the NAME value set from the profile name in the constructor.
    return (String)getValue(NAME);
  }
}
