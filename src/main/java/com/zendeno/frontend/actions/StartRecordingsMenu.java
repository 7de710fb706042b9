/*
 * Drop-down menu with one RecordingProfileAction per recording profile in the global session
 * config, followed by a separator and the frame's snapshot and filter actions. Profile actions are
 * cached in a map keyed by profile, so refilling the menu reuses the same action objects.
 * setEnabled passes its value to every cached action. reset empties the cache.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.MenuAction;
import com.google.common.collect.Maps;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.RecordingProfile;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenu;

public class StartRecordingsMenu extends MenuAction
{
  private static final Icon startIcon = Dialogs.loadIcon("start_recordings_16.png");
  private static final Icon startLargeIcon = Dialogs.loadIcon("start_recordings_24.png");
  /**
   * HashMap keyed by RecordingProfile, so lookups rely on the profile's equals and hashCode.
   * Entries for profiles no longer in the config remain until reset.
   */
  private Map recordingProfileItems = Maps.newHashMap();
  private SessionFrame mainWindow;

  public StartRecordingsMenu(SessionFrame mainWindow)
  {
    super(false);
    
    this.mainWindow = mainWindow;
    initMenu();
    putValue(NAME, "Start Recording Profile");
    putValue(SHORT_DESCRIPTION, "Start the recordings in the selected recording profile");
    putValue(SMALL_ICON, startIcon);
    putValue("largeIcon", startLargeIcon);
    putValue("toolbarText", new String[] { "Start", "Recordings" });
    setEnabled(false);
  }

  @Override
  public String getText()
  {
    return "Start Recordings";
  }

  @Override
  protected Icon getIcon()
  {
    return startIcon;
  }

  @Override
  protected void populateMenu(JMenu menu)
  {
    List recordingProfiles = AppSettings.getInstance().getSessionConfig().getRecordingProfiles();
    for (Iterator iter = recordingProfiles.iterator(); iter.hasNext();) {
      RecordingProfile profile = (RecordingProfile)iter.next();
      // Reuses the action created for this profile on an earlier fill, if there is one.
      RecordingProfileAction action = (RecordingProfileAction)recordingProfileItems.get(profile);

      if (action == null) {
        action = new RecordingProfileAction(profile, mainWindow);
        recordingProfileItems.put(profile, action);
      }
      menu.add(action);
    }
    // Tests the cache, not the current profile list. The placeholder appears only when no profile
    // action has been created since the last reset.
    if (recordingProfileItems.size() == 0) {
      menu.add("(no recording profiles defined)").setEnabled(false);
    }
    menu.addSeparator();
    menu.add(mainWindow.getSnapshotAction());
    menu.add(mainWindow.getFilterAction());
  }

  @Override
  public void setEnabled(boolean newValue)
  {
    super.setEnabled(newValue);
    // Only actions already cached are updated. Actions that populateMenu creates later are not
    // touched here.
    for (Iterator iter = recordingProfileItems.values().iterator(); iter.hasNext();) {
      RecordingProfileAction recordingProfileAction = (RecordingProfileAction)iter.next();
      recordingProfileAction.setEnabled(newValue);
    }
  }

  @Override
  public void reset()
  {
    // With the cache cleared, the next populateMenu builds new actions for every profile.
    recordingProfileItems.clear();
    super.reset();
  }
}
