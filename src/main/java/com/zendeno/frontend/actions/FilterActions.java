package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;

/**
 * Switches the triggers of the profiled JVM on and off. It is a toggle: its selected state shows
 * whether they are on.
 */
public class FilterActions extends BaseAction
{
  private SessionFrame mainWindow;

  public FilterActions(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(NAME, "Enable Triggers");
    putValue(SMALL_ICON, Dialogs.loadIcon("triggers_16.png"));
    putValue(SHORT_DESCRIPTION, "Enable or disable all triggers");
    // Starts deselected, so the triggers are shown as off, and disabled until enabled from
    // outside.
    setSelected(false);
    setEnabled(false);
  }

  public boolean isSelected()
  {
    // A missing or non-Boolean value counts as not selected.
    return Boolean.TRUE.equals(getValue(SELECTED_KEY));
  }

  public void setSelected(boolean selected)
  {
    putValue(SELECTED_KEY, Boolean.valueOf(selected));
  }

  /**
   * Menu items and toggle buttons have already switched the selected state.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Reads the state that the component already switched, so the state must not be toggled here
    // again.
    mainWindow.getAnalysisController().setTriggersEnabled(isSelected());
  }
}
