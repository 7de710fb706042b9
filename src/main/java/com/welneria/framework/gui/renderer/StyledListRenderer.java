package com.welneria.framework.gui.renderer;

import com.jidesoft.list.StyledListCellRenderer;

/**
 * A list renderer that shows styled text.
 */
public class StyledListRenderer extends StyledListCellRenderer implements ListRenderer {
}
