package com.zendeno.frontend.stacktrace;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Enables the source and bytecode actions only while the selected row
 *  parses into a method.
 */
class StackTraceSelectionListener implements ListSelectionListener
{
  final StackTraceList stackList;


  StackTraceSelectionListener( StackTraceList stackList )
  {
    this.stackList = stackList;
  }


  @Override
  public void valueChanged( ListSelectionEvent e )
  {
    // Both actions follow the same test. No selection, or a row that gives no frame, disables
    // both.
    boolean enabled = stackList.getSelectedFrame() != null;
    stackList.sourceAction.setEnabled( enabled );
    stackList.bytecodeAction.setEnabled( enabled );
  }
}
