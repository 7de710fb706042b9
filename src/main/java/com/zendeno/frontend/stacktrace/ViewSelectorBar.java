package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.ListUtil;
import com.jidesoft.navigation.NavigationList;
import com.jidesoft.swing.SimpleScrollPane;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 *  Bar that allows selecting a view from a horizontal list of actions.
 */
public abstract class ViewSelectorBar extends JPanel
{
  public static final String BUTTON_TEXT_PROPERTY = "buttonText";
  /**
   * ViewSelectorListHelper subtracts this many pixels from the width of each row.
   */
  public static final int ICON_GAP = 4;


  // Globals

  NavigationList list;

  // Set while the selection is changed programmatically, so that the
  // selection listener does not invoke the selected action.
  boolean updating;


  // Fields

  private Action selectedAction;
  /**
   * Stops refreshSelection from re-entering itself while it restores the selection.
   */
  private boolean restoring;


  // Constructors

  protected ViewSelectorBar()
  {
  }


  // Abstract methods

  protected abstract List getActions();


  protected abstract boolean allowsSelection();


  // Protected methods

  protected void initComponents()
  {
    // createList must run first, because createLayout wraps the list in the scroll pane.
    createList();
    createLayout();
  }


  // Public methods

  public void selectAction( Action action )
  {
    // While updating is set, ViewSelectorSelectionListener ignores the change, so a programmatic
    // selection does not run the action. The finally block clears the flag even if
    // setSelectedValue throws.
    updating = true;
    try {
      list.setSelectedValue( action, true );
      // The new selection is stored, not the one before this call.
      selectedAction = getSelectedAction();
    }
    finally {
      updating = false;
    }
  }


  public void refreshSelection()
  {
    // There is nothing to restore before the first selection, and a nested call is ignored.
    if( this.selectedAction == null ||
        restoring ) {
      return;
    }

    restoring = true;
    try {
      Action action = this.selectedAction;
      selectAction( this.selectedAction );
      // selectAction overwrote the field with the current list selection, so the remembered action
      // is put back.
      this.selectedAction = action;
    }
    finally {
      restoring = false;
    }
  }


  protected void createList()
  {
    DefaultListModel listModel = new DefaultListModel();
    // Actions appear in the order getActions returns them. The list holds the Action objects
    // themselves, which getSelectedAction casts back.
    for( Iterator it = getActions().iterator(); it.hasNext(); ) {
      Action action = (Action) it.next();
      listModel.addElement( action );
    }

    list = new ViewSelectorList( this, listModel );
    list.addListSelectionListener( new ViewSelectorSelectionListener( this ) );
    list.setLayoutOrientation( NavigationList.HORIZONTAL_WRAP );
    ListUtil.installRenderer( list, new ViewSelectorRenderer() );
    // With one visible row and horizontal wrap, the actions sit side by side. Vertical scrolling
    // is turned off in createLayout, so overflow scrolls horizontally.
    list.setVisibleRowCount( 1 );
    list.setExpandedTip( false );
    list.setName( "viewSelectorBarList" ); // NOI18N
  }


  protected void createLayout()
  {
    setName( "viewSelectorBar" ); // NOI18N
    setBackground( Color.WHITE );
    setLayout( new MigLayout( "insets 0", "[grow]", "[]" ) );

    SimpleScrollPane listScrollPane = new ViewSelectorScrollPane( this, list );
    listScrollPane.setBackground( Color.WHITE );

    listScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    listScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER );
    listScrollPane.setBorder( null );
    add( listScrollPane, "grow" );
  }


  // Private helper methods

  final Action getSelectedAction()
  {
    // Returns null when nothing is selected.
    return (Action) list.getSelectedValue();
  }


}
