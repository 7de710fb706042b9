/*
 * Painting helper for the view selector's navigation list. It narrows each row by ICON_GAP, draws
 * selected rows the same way as rollover rows, and paints rollover rows in the shared accent
 * color.
 */
package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.SwingHelper;
import com.install4j.api.Util;
import com.jidesoft.navigation.NavigationList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;

class ViewSelectorListHelper extends NavigationList.NavigationListHelper
{
  final ViewSelectorList list;


  ViewSelectorListHelper( ViewSelectorList list )
  {
    super( list );
    this.list = list;
  }


  /**
   *  Narrows the row bounds by the icon gap.
   */
  @Override
  public Rectangle getRowBounds( int row )
  {
    Rectangle result = super.getRowBounds( row );
    // With ICON_GAP 4, a row 80 pixels wide is reported as 76 pixels wide.
    result.width -= ViewSelectorBar.ICON_GAP;
    return result;
  }


  // Overridden methods

  protected void paintSelectedRow( Graphics g, JComponent c, int row )
  {
    paintRolloverRow(g, c, row );
  }


  protected Color getSelectionColor( JComponent c )
  {
    if( Util.isMacOS() ) {
      return SwingHelper.accentColor;
    }

    Color color = UIManager.getColor( "NavigationComponent.selectionBackground" );
    // If the look and feel defines no navigation selection color, the tree selection color is
    // used; if both are missing, the result is null.
    if( color == null ) {
      color = UIManager.getColor( "Tree.selectionBackground" );
    }
    return color;
  }


  @Override
  protected void paintRolloverRow( Graphics g, JComponent c, int row )
  {
    Color color = UIManager.getColor( "Tree.selectionBackground" );
    // The accent color sits under this global UIManager key only while the superclass paints. The
    // finally block restores the earlier value even if painting throws.
    UIManager.put( "Tree.selectionBackground", SwingHelper.accentColor );

    try {
      super.paintRolloverRow( g, c, row );
    }
    finally {
      UIManager.put( "Tree.selectionBackground", color );
    }
  }


}
