package com.zendeno.frontend.stacktrace;

import javax.swing.Icon;

/**
 *  A row of a stack trace list that carries an icon. Rows that do not
 *  stand for a method, such as headers, are not offered for source or
 *  bytecode.
 */
public class StackFrameItem
{
  private final String frameText;
  private final Icon icon;
  private final boolean method;


  public StackFrameItem( String frameText,
                         Icon icon,
                         boolean method )
  {
    this.frameText = frameText;
    this.icon = icon;
    // Kept as given; hasMethod returns it unchanged, so the caller decides which rows count as
    // methods.
    this.method = method;
  }


  public String getFrameText()
  {
    return frameText;
  }


  public Icon getIcon()
  {
    return icon;
  }


  public boolean hasMethod()
  {
    return method;
  }


  // The list shows the frame text.
  @Override
  public String toString()
  {
    return frameText;
  }
}
