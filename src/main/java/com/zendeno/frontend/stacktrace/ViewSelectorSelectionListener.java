/*
 * Runs the view selector's newly selected action when the user changes the selection, with the
 * list as the event source.
 */
package com.zendeno.frontend.stacktrace;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ViewSelectorSelectionListener implements ListSelectionListener
{
  final ViewSelectorBar owner;


  ViewSelectorSelectionListener( ViewSelectorBar owner )
  {
    this.owner = owner;
  }


  // Overridden methods of ListSelectionListener

  @Override
  public void valueChanged( ListSelectionEvent e )
  {
    // Skips changes made through ViewSelectorBar.selectAction, which sets updating, and skips
    // events that arrive while the selection is still adjusting.
    if( owner.updating ||
        e.getValueIsAdjusting() ) {
      return;
    }

    Action selectedAction = owner.getSelectedAction();
    if( selectedAction != null ) {
      selectedAction.actionPerformed( new ActionEvent( owner.list, 0, null ) );
    }
  }


}
