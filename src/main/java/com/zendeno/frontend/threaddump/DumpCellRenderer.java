/*
 * Renders each row of the thread dump list as one bold label giving the dump's time. The time is
 * measured from the analysis controller's timestamp and shown at microsecond resolution, the same
 * way ThreadDumpsView.formatTime formats it for exports and the clipboard.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.StyledLabelUtil;
import com.welneria.framework.gui.renderer.StyledListRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.base.export.TimeFormatter;
import com.zendeno.frontend.base.export.TimeResolution;

import javax.swing.JList;

class DumpCellRenderer extends StyledListRenderer
{
    final ThreadDumpList owner;

    DumpCellRenderer (ThreadDumpList owner)
    {
        this.owner = owner;
    }

    @Override
    protected void customizeStyledLabel (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The renderer instance is reused for every cell, so the style ranges left by the previous
        // cell are cleared before the "{text:b}" markup sets the bold style again.
        clearStyleRanges();
        ThreadDump dump = (ThreadDump) value;
        StringBuilder text = new StringBuilder();
        text.append("at {");
        // The formatted time is escaped so its characters are not read as styled-label markup; the
        // frame is reached through owner, the dump list, and its view.
        text.append(StyledLabelUtil.escape(TimeFormatter.format(
                dump.getTime() - ((SessionFrame)
                        owner.threadDumpsView.getOwnerView().getFrame()).getAnalysisController().getTimestamp(), true,
                TimeResolution.MICROSECONDS)
        ));
        text.append(":b}");
        StyledLabelBuilder.setStyledText(this, text.toString());
    }
}
