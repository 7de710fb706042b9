/*
 * Matches items whose title equals the given string exactly and case-sensitively; item titles must
 * be non-null.
 */
package com.welneria.framework.gui.viewselector;

class TitleMatcher implements ViewItemMatcher {

  final String title;
  final ViewSelector owner;

  TitleMatcher(ViewSelector owner, String title) {
    this.owner = owner;
    this.title = title;
  }

  @Override
  public boolean matches(ViewItem item) {
    return item.getTitle().equals(title);
  }
}
