/*
 * Action run on double click and from the context menu of a StackTraceList. It parses the selected
 * entry into a class, a method name and a parameter descriptor. It hands these, with the list's
 * session frame and that frame's session, to openSourceCurrentWindow on the application instance.
 */
package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 *  Action that shows the source for a stack trace entry if possible.
 */
class SourceAction extends BaseAction
{
  final StackTraceList stackList;


  public SourceAction( StackTraceList stackList )
  {
    this.stackList = stackList;
    putValue( Action.NAME, "Show Source" );
    putValue( Action.SMALL_ICON, StackTraceList.sourceIcon );
  }


  @Override
  public void actionPerformed( ActionEvent e )
  {
    MethodLocation selectedFrame = stackList.getSelectedFrame();

    // getSelectedFrame returns null both for an empty selection and for text that has no parsable
    // method, such as the no-stack-trace placeholder.
    if( selectedFrame == null ) {
      return;
    }

    FrontendApplication app = FrontendApplication.getInstance();
    app.openSourceCurrentWindow( stackList.session,
                                 selectedFrame.getClassName(),
                                 selectedFrame.getMethodName(),
                                 selectedFrame.getDescriptor(),
                                 stackList.session.getSession() );
  }


}
