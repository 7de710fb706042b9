package com.zendeno.frontend.stacktrace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Runs the skip action of a progress panel when its skip button is
 *  pressed. Nothing happens while no skip action is set.
 */
class SkipActionListener implements ActionListener
{
  final ProgressPanel panel;


  SkipActionListener( ProgressPanel panel )
  {
    this.panel = panel;
  }


  @Override
  public void actionPerformed( ActionEvent e )
  {
    // skipAction is read on each press, so an action set after this listener was attached still
    // runs.
    if( panel.skipAction != null ) {
      panel.skipAction.run();
    }
  }
}
