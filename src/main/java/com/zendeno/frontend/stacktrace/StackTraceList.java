/*
 * Scrollable list of stack frame entries, which are either plain strings or StackFrameItem
 * objects. Double click and the context menu run a SourceAction and a BytecodeAction. Both actions
 * call back into getSelectedFrame, which turns the selected entry's text into a MethodLocation. To
 * do this it drops a trailing line suffix, splits class and method at the last dot before the
 * opening parenthesis, and converts the comma-separated Java parameter types into a JVM-style
 * parameter descriptor. initialize, which every constructor calls, creates the actions that the
 * event handlers use.
 */
package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.PopupMenuList;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 *  List that displays stack traces, with context menu and double click support.
 */
public class StackTraceList extends PopupMenuList
{
  final static ImageIcon sourceIcon = Dialogs.loadIcon( "source_16.png" ); //NOI18N
  final static ImageIcon bytecodeIcon = Dialogs.loadIcon( "bytecode_16.png" ); //NOI18N


  // Fields

  SessionFrame session;
  SourceAction sourceAction;
  BytecodeAction bytecodeAction;


  // Constructor

  public StackTraceList( SessionFrame session )
  {
    initialize ( session );
  }


  public StackTraceList( Object[] listData,
                         SessionFrame session )
  {
    super( listData );
    initialize( session );
  }


  // Public methods

  public JScrollPane installMouseListener()
  {
    JScrollPane pane = new JScrollPane( this );
    pane.setPreferredSize( new Dimension( 10, 300 ) );
    return pane;
  }

  // PopupMenuList methods

  @Override
  protected void onDoubleClick()
  {
    // A double click behaves like choosing Show Source from the menu; the event has this list as
    // its source and id 0.
    sourceAction.actionPerformed( new ActionEvent( this, 0, null ) );
  }


  @Override
  protected void populateMenu( MenuBuilder menu )
  {
    menu.addAction( sourceAction, MenuBuilder.DEFAULT_GROUP );
    menu.addAction( bytecodeAction, MenuBuilder.DEFAULT_GROUP );
  }


  private void initialize( SessionFrame session )
  {
    this.session = session;
    sourceAction = new SourceAction( this );
    bytecodeAction = new BytecodeAction( this );
    setCellRenderer( new StackTraceRenderer() );
    addListSelectionListener( new StackTraceSelectionListener( this ) );
  }


  // Utility methods

  /**
   *  Retrieves the selected stack frame from the list. If the selected entry
   *  cannot be parsed into a method, then <code>null</code> is returned.
   */
  final MethodLocation getSelectedFrame()
  {
    MethodLocation result = null;

    Object frameObject = getSelectedValue();
    // An item entry without a method gives null without being parsed; a string entry is always
    // parsed.
    if( frameObject instanceof StackFrameItem ) {
      StackFrameItem frameItem = (StackFrameItem) frameObject;
      if( frameItem.hasMethod() ) {
        result = parseFrame( frameItem.getFrameText() );
      }
    }
    else if( frameObject instanceof String ) {
      result = parseFrame( (String) frameObject );
    }

    return result;
  }


  private MethodLocation parseFrame( String frame )
  {
    MethodLocation result = null;

    int index = frame.lastIndexOf( StackTraceFormatter.LINE_PREFIX );
    // Only a prefix found after position 0 is removed; for example "a.B.m(int) (line: 12)" becomes
    // "a.B.m(int)".
    if( index > 0 ) {
      frame = frame.substring( 0, index );
    }

    int openParIndex = frame.indexOf( '(' );
    int closeParIndex = frame.lastIndexOf( ')' );

    // An entry that lacks either parenthesis, such as "<no stack trace was recorded>", gives null.
    if( openParIndex >= 0 && closeParIndex >= 0 ) {
      // Find the last '.' before the '('
      String frameSignature = frame.substring( 0, openParIndex );
      int dotIndex = frameSignature.lastIndexOf( '.' );
      // With no dot before the parenthesis there is no class part to split off, so null is
      // returned.
      if( dotIndex < 0 ) {
        return null;
      }

      String className = frame.substring( 0, dotIndex );
      String methodName = frame.substring( dotIndex + 1, openParIndex );
      String parameters = frame.substring( openParIndex + 1, closeParIndex );

      // Example: "com.x.Y.run(int, java.lang.String[])" gives class com.x.Y, method run and
      // descriptor (I[Ljava/lang/String;).
      String parameterDescriptor = toDescriptor( parameters );
      result = new MethodLocation( this, className, methodName, parameterDescriptor );
    }

    return result;
  }


  /**
   * Builds only the parenthesised parameter part of a descriptor, without a return type; empty
   * text gives "()". Each trailing array suffix, written "[]" or "[ ]", adds one '[' before the
   * element type. Primitives map to their one-letter codes, and any other name becomes L...; with
   * its dots turned into slashes.
   */
  private String toDescriptor( String parameterTypes )
  {
    LinkedList<String> typeList = new LinkedList<String>();
    StringTokenizer tokenizer = new StringTokenizer( parameterTypes, "," );
    while( tokenizer.hasMoreTokens() ) {
      typeList.add( tokenizer.nextToken().trim() );
    }

    StringBuilder sb = new StringBuilder();
    sb.append( '(' );
    for( String javaType : typeList ) {
      while( javaType.endsWith( "[ ]" ) ) {
        javaType = javaType.substring( 0, javaType.length() - 3 ).trim();
        sb.append( '[' );
      }
      while( javaType.endsWith( "[]" ) ) {
        javaType = javaType.substring( 0, javaType.length() - 2 ).trim();
        sb.append( '[' );
      }
      switch ( javaType ) {
        case "byte":sb.append( 'B' );break;
        case "char":sb.append( 'C' );break;
        case "double":sb.append( 'D' );break;
        case "float":sb.append( 'F' );break;
        case "int":sb.append( 'I' );break;
        case "long":sb.append( 'J' );break;
        case "short":sb.append( 'S' );break;
        case "boolean":sb.append( 'Z' );break;
        default:  sb.append( 'L' );
                  sb.append( javaType.replace( '.', '/' ) );
                  sb.append( ';' );
                  break;
      }
    }

    sb.append( ")" );
    return sb.toString();
  }


}
