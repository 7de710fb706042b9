/*
 * Turns method ids into display text by asking the session to describe each id as a method. It
 * either joins the frames into one string, using a caller-chosen separator and optional HTML
 * escaping, or appends one entry per frame to a DefaultListModel. An id of 0 and any id the
 * session describes as null produce no text and are skipped. The list fillers finish by adding a
 * placeholder entry when the model is still empty, so the list is never left blank.
 */
package com.zendeno.frontend.stacktrace;

import com.zendeno.core.heap.StackFrame;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.frontend.SessionMainPanel;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 *  Utility class to format stack traces.
 */
public abstract class StackTraceFormatter
{
  /**
   * StackTraceList.parseFrame searches for this exact text to cut the line suffix off before it
   * parses an entry, so the two must stay in step.
   */
  public static final String LINE_PREFIX = " (line: ";


  // Public methods

  /**
   *  Formats the stack trace defined by the node frame sequence, using the
   *  given separator to separate the frames.
   */
  public static String formatFrameList( SessionMainPanel session,
                                        List nodeFrameList,
                                        String separator,
                                        boolean html )
  {
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < nodeFrameList.size(); i++ ) {
      StackFrame stackFrame = (StackFrame) nodeFrameList.get( i );
      String frameString = formatFrame( session, stackFrame.getMethodId(), html );
      if( frameString != null ) {
        if( i > 0 ) {
          sb.append( separator );
        }
        sb.append( frameString );
      }
    }

    return sb.toString();
  }


  /**
   *  Formats the stack trace defined by the method id array, using
   *  the given separator to separate the frames.
   */
  public static String formatFrameArray( SessionMainPanel session,
                                         long[] methodIDs,
                                         String separator,
                                         boolean html )
  {
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < methodIDs.length; i++ ) {
      String frameString = formatFrame( session, methodIDs[i], html );
      if( frameString != null ) {
        if( i > 0 ) {
          sb.append( separator );
        }
        sb.append( frameString );
      }
    }

    return sb.toString();
  }


  public static void fillFromIds( SessionMainPanel session,
                                  DefaultListModel listModel,
                                  long[] methodIds )
  {
    // A null array adds no frames, so the model gets only the placeholder if it was empty.
    if( methodIds != null ) {
      for( long methodID : methodIds ) {
        String str = formatFrame( session, methodID, false );
        if( str != null ) {
          listModel.addElement( str );
        }
      }
    }

    // The check looks at the whole model, so entries that were in it before this call suppress the
    // placeholder.
    addEmptyMarker( listModel );
  }


  public static void fillFromFrames( SessionMainPanel session,
                                     DefaultListModel listModel,
                                     List frameList )
  {
    for( Iterator it = frameList.iterator(); it.hasNext(); ) {
      StackFrame nodeStackFrame = (StackFrame) it.next();
      String str = formatFrame( session, nodeStackFrame.getMethodId(), false );
      if( str != null ) {
        // A line number of 0 or less adds no suffix; a line number of 42 turns the entry into "...
        // (line: 42)".
        short lineNumber = nodeStackFrame.getLineNumber();
        if( lineNumber > 0 ) {
          str += LINE_PREFIX + lineNumber + ")";
        }

        listModel.addElement( str );
      }
    }

    addEmptyMarker( listModel );
  }


  private static void addEmptyMarker( DefaultListModel listModel )
  {
    if( listModel.getSize() == 0 ) {
      listModel.addElement( "<no stack trace was recorded>" );
    }
  }


  // Private methods

  private static String formatFrame( SessionMainPanel session, Long methodID, boolean html )
  {
    if( methodID == 0 ) {
      return null;
    }

    String desc = session.describeMethod( methodID, AllocationSummary.METHOD );
    // Angle brackets are escaped for HTML, so a description containing <init> becomes
    // &lt;init&gt;. These characters have no special meaning in the replaceAll regex.
    if( html && desc != null ) {
      desc = desc.replaceAll( "<", "&lt;" );
      desc = desc.replaceAll( ">", "&gt;" );
    }

    return desc;
  }


}
