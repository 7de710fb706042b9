// Stand-in for the commercial grid library's registry of cell renderers by value type and editor
// context; property tables look renderers up here.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.List;
import java.util.Arrays;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map renderers = new HashMap();

    public static void registerRenderer(Class type, TableCellRenderer renderer, EditorContext context) {
        renderers.put(Arrays.asList(new Object[] {type, context}), renderer);
    }

    /**
     * The renderer registered for the type and context, or null.
     */
    public static TableCellRenderer getRenderer(Class type, EditorContext context) {
        List key = Arrays.asList(new Object[] {type, context});
        return (TableCellRenderer) renderers.get(key);
    }
}
