package com.zendeno.frontend.stacktrace;

import com.jidesoft.navigation.NavigationList;
import com.jidesoft.swing.NavigationComponentHelper;

import javax.swing.ListModel;

class ViewSelectorList extends NavigationList
{
  final ViewSelectorBar owner;


  ViewSelectorList( ViewSelectorBar owner, ListModel listModel )
  {
    super( listModel );
    this.owner = owner;
  }


  // Overridden methods

  @Override
  public void repaint( long tm, int x, int y, int width, int height )
  {
    // Enlarge the repaint region by one pixel on each side.
    super.repaint( tm, x-1, y-1, width+2, height+2 );
  }


  // Internal methods

  protected NavigationComponentHelper createNavigationHelper()
  {
    // NavigationList calls this to get its helper. This helper narrows the rows and paints the
    // selection like a rollover.
    return new ViewSelectorListHelper( this );
  }


}
