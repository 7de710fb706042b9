package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.views.heapwalker.filters.ViewFilter;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPopupMenu;

/**
 * Controls of a reference view as its host drives them: activation, filter listeners,
 * selectability and visibility, items added to the popup menu and to the toolbar and footer boxes,
 * and reset, clear, refresh and update hooks. getCodeLocation comes from Owner.
 */
public abstract interface ReferenceViewControls extends Owner
{
  public abstract void setActive(boolean active);

  public abstract void addListener(ViewFilter filter);

  public abstract void removeListener(ViewFilter filter);

  public abstract void reset();

  public abstract void setSelectable(boolean selectable);

  public abstract void refresh();

  public abstract Action getAction();

  public abstract void addMenuItems(JPopupMenu menu);

  public abstract String getTitle();

  public abstract void setVisibleState(boolean visible);

  public abstract boolean isVisible();

  public abstract void addToolbarItems(Box box);

  public abstract void addFooterItems(Box box);

  public abstract void clear();

  public abstract void update();
}
