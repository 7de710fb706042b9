/*
 * Styled list renderer for StackTraceList that puts each StackFrameItem's own icon next to its
 * text.
 */
package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.renderer.StyledListRenderer;

import javax.swing.JList;

class StackTraceRenderer extends StyledListRenderer
{


  @Override
  protected void customizeStyledLabel( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
  {
    super.customizeStyledLabel( list, value, index, isSelected, cellHasFocus );
    if( value instanceof StackFrameItem ) {
      StackFrameItem frameItem = (StackFrameItem) value;
      setIcon( frameItem.getIcon() );
    }
    else {
      // The same renderer draws every cell, so a plain string entry must clear an icon left over
      // from a previous item.
      setIcon( null );
    }
  }
}
