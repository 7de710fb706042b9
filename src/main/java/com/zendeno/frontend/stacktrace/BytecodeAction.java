/*
 * Context-menu action of a StackTraceList. It parses the list's selected entry into a class, a
 * method name and a parameter descriptor. It then passes these, with the list's session frame and
 * that frame's session, to the application's showBytecode call.
 */
package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 *  Action that shows the bytecode for stack trace entries.
 */
class BytecodeAction extends BaseAction
{
  final StackTraceList stackList;


  public BytecodeAction( StackTraceList stackList )
  {
    this.stackList = stackList;
    putValue( Action.NAME, "Show Bytecode" );
    putValue( Action.SMALL_ICON, StackTraceList.bytecodeIcon );
  }


  // Public methods

  @Override
  public void actionPerformed( ActionEvent e )
  {
    MethodLocation selectedFrame = stackList.getSelectedFrame();

    // There is no selection, or the entry could not be parsed into a method, so there is nothing
    // to show.
    if( selectedFrame == null ) {
      return;
    }

    FrontendApplication app = FrontendApplication.getInstance();
    app.showBytecode( stackList.session,
                      selectedFrame.getClassName(),
                      selectedFrame.getMethodName(),
                      selectedFrame.getDescriptor(),
                      stackList.session.getSession() );
  }
}
