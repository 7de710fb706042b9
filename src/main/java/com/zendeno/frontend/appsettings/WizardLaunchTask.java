/*
 * Runnable that fires the main window's applet wizard action, using the applet settings panel as
 * the event source.
 */
package com.zendeno.frontend.appsettings;

import java.awt.event.ActionEvent;

class WizardLaunchTask implements Runnable {

  final AppletLinkListener listener;

  WizardLaunchTask(AppletLinkListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.owner.getFrontend().getMainWindow().getAppletWizardAction().actionPerformed(
        new ActionEvent(listener.owner, 0, null));
  }

}
