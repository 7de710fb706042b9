/*
 * Swing action that opens the IDE integrations dialog. The constructor keeps the session frame and
 * sets the name, the shared default icon and the tooltip. Each invocation gets a dialog from
 * IdeIntegrationsDialog.create, parented to that frame's window.
 */
package com.zendeno.frontend.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.ui.integration.IdeIntegrationsDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class IdeIntegrationsAction extends BaseAction
{
  private static final Icon ideIcon = Dialogs.defaultIcon;
  private SessionFrame mainWindow;

  public IdeIntegrationsAction(SessionFrame mainWindow)
  {
    this.mainWindow = mainWindow;
    putValue(Action.NAME, "IDE Integrations");
    putValue(Action.SMALL_ICON, ideIcon);
    putValue(Action.SHORT_DESCRIPTION, "Integrate ZendeNo with popular IDEs");
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    IdeIntegrationsDialog dialog = IdeIntegrationsDialog.create(mainWindow.getWindow());
    // The page is chosen before setVisible, so the dialog appears already showing the "ide" page.
    dialog.selectPage("ide");
    dialog.setVisible(true);
  }
}
