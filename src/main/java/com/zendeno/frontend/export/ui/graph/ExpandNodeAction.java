package com.zendeno.frontend.export.ui.graph;

/**
 * Adds the incoming or outgoing references, or both, of the selected node to the graph.
 */
public class ExpandNodeAction extends GraphAction {
    private final boolean incoming;
    private final boolean outgoing;

    public ExpandNodeAction(GraphHost host, String name, boolean incoming, boolean outgoing) {
        // Both flags give the references icon. With neither flag set, the outgoing icon is used.
        super(host, name, name + " of the selected node", incoming && outgoing ? "references_16.png" : incoming ? "incoming_16.png" : "outgoing_16.png");
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isOutgoing() {
        return outgoing;
    }
}
