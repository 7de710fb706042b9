package com.zendeno.frontend.startcenter;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Switches the start center to the quick attach tab when the footnote link is clicked.
 */
class QuickAttachLinkListener implements HyperlinkListener {
    final NewSessionPanel owner;

    QuickAttachLinkListener(NewSessionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks count; the entered and exited events of hovering are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            owner.startCenter.showAttachTab();
        }
    }
}
