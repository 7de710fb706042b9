/*
 * When a link in the description area is activated, opens its URL through install4j's
 * Util.showUrl; entered and exited events are ignored.
 */
package com.welneria.framework.gui.properties;

import com.install4j.api.Util;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpener implements HyperlinkListener
{
    final DescriptionPropertyPane owner;

    HyperlinkOpener(DescriptionPropertyPane owner)
    {
        this.owner = owner;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            Util.showUrl(e.getURL());
    }
}
