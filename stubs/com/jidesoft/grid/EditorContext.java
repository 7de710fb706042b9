// Stand-in for the commercial grid library's editor context: a name that selects a registered
// renderer (see CellRendererManager). Equal names are equal contexts.
package com.jidesoft.grid;

public class EditorContext {
    private final String name;

    public EditorContext(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        return o instanceof EditorContext && name.equals(((EditorContext) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
