/*
 * Opens a link from the HTML description through install4j's Util.showUrl. It reacts only to
 * activation events, so hovering over a link opens nothing.
 */
package com.welneria.framework.gui.tree;

import com.install4j.api.Util;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpener implements HyperlinkListener {
    final TreeSelectionPanel owner;

    HyperlinkOpener(TreeSelectionPanel owner) {
        this.owner = owner;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		    Util.showUrl(e.getURL());
        }
    }
}
