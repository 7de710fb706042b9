/*
 * Handles clicks on the wizard link in the applet settings panel: on activation it asks for
 * confirmation, cancels the owning settings dialog and then queues a WizardLaunchTask on the event
 * thread to start the applet integration wizard.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.ProceedCancel;
import com.zendeno.frontend.Dialogs;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class AppletLinkListener implements HyperlinkListener {

  final AppletSettingsPanel owner;

  AppletLinkListener(AppletSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent he) {
    // Only ACTIVATED events act, so hovering over the link never opens the question dialog.
    if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      ProceedCancel result = (ProceedCancel) Dialogs.selectEnum(owner, "Run integration wizard", "Would you like to discard all changes to this session and run the applet integration wizard?\n\nThe applet integration wizard can also be invoked by selecting\n\nSession->Integration Wizards->New Applet Integration\n\nfrom the main menu.", ProceedCancel.PROCEED, ProceedCancel.CANCEL, JOptionPane.QUESTION_MESSAGE);
      // Cancelling the dialog discards unsaved edits before the wizard starts; on CANCEL nothing
      // changes.
      if (result.isProceed()) {
        ((ButtonDialog) owner.getFrontend().getDialog()).cancelDialog();
        Dialogs.runOnEventThread(new WizardLaunchTask(this));
      }
    }
  }

}
