package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.DisabledIconFactory;

import java.awt.Component;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 *  Renders the actions of a view selector bar as an icon above its text.
 *  Disabled actions show a greyed icon.
 */
class ViewSelectorRenderer extends DefaultListCellRenderer
{
  /**
   * Greyed icons are made once per icon.
   */
  private WeakHashMap disabledIcons = new WeakHashMap();


  /**
   * The icon is shown above the text, and both are centered.
   */
  ViewSelectorRenderer()
  {
    setVerticalTextPosition( SwingConstants.BOTTOM );
    setHorizontalTextPosition( SwingConstants.CENTER );
    setHorizontalAlignment( SwingConstants.CENTER );
  }


  @Override
  public Component getListCellRendererComponent( JList list,
                                                 Object value,
                                                 int index,
                                                 boolean isSelected,
                                                 boolean cellHasFocus )
  {
    Action action = (Action) value;
    // The bar paints the selection itself, so the row is rendered as unselected.
    String text = (String) action.getValue( ViewSelectorBar.BUTTON_TEXT_PROPERTY );
    if( text == null ) {
      // Falls back to the action name when no button text is set.
      text = (String) action.getValue( Action.NAME );
    }
    super.getListCellRendererComponent( list, text, index, false, false );
    // The cell is not opaque, so the bar's background shows through.
    setOpaque( false );
    // The right inset is wider by ICON_GAP than the other sides.
    setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 + ViewSelectorBar.ICON_GAP ) );
    // The enabled state follows the action, so a disabled action paints the greyed icon set below.
    setEnabled( action.isEnabled() );

    Icon icon = (Icon) action.getValue( Action.SMALL_ICON );
    setIcon( icon );
    if( icon != null ) {
      // Keys are weak, so a cached entry goes once its icon is no longer referenced elsewhere.
      Icon disabledIcon = (Icon) disabledIcons.get( icon );
      if( disabledIcon == null ) {
        disabledIcon = DisabledIconFactory.getDisabledIcon( icon, list );
        disabledIcons.put( icon, disabledIcon );
      }
      setDisabledIcon( disabledIcon );
    }
    else {
      // The renderer component is reused for every row, so the previous row's greyed icon must be
      // cleared.
      setDisabledIcon( null );
    }
    // The same component is returned for every cell.
    return this;
  }
}
