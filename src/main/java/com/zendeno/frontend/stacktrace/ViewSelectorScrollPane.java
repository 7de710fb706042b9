package com.zendeno.frontend.stacktrace;

import com.jidesoft.navigation.NavigationList;
import com.jidesoft.swing.SimpleScrollPane;

/**
 *  Scroll pane of a view selector bar. Its scroll buttons move the list
 *  of actions sideways when the bar is too narrow.
 */
class ViewSelectorScrollPane extends SimpleScrollPane
{
  final ViewSelectorBar owner;


  ViewSelectorScrollPane( ViewSelectorBar owner, NavigationList list )
  {
    // The list of actions becomes the scrolled view.
    super( list );
    this.owner = owner;
  }
}
