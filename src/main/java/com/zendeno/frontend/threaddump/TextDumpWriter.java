/*
 * Thread visitor that appends a plain-text version of the view's current dump to a buffer, which
 * ThreadDumpsView.copyToClipboard puts on the clipboard. With selectedOnly set, it writes only the
 * selected thread and the header of any group whose thread list contains it; otherwise it writes
 * every group and thread the model visits. Stack traces come from view.currentDump rather than
 * from a dump passed in, so the visited model must have been built from that same dump.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.base.export.threads.ColumnType;
import com.zendeno.frontend.base.export.threads.ThreadVisitor;
import com.zendeno.frontend.stacktrace.StackTraceFormatter;

class TextDumpWriter implements ThreadVisitor
{
    final boolean selectedOnly;
    final ThreadInfo selectedThread;
    final StringBuffer buffer;
    final ThreadDumpsView view;

    TextDumpWriter (ThreadDumpsView view, boolean selectedOnly, ThreadInfo selectedThread, StringBuffer buffer)
    {
        this.view = view;
        this.selectedOnly = selectedOnly;
        this.selectedThread = selectedThread;
        this.buffer = buffer;
    }

    @Override
    public void visit (Object obj)
    {
        if (obj instanceof ColumnType)
        {
            ColumnType fm = (ColumnType) obj;
            // In selected-only mode the group header is kept only when the group holds the
            // selected thread, so the copied text still names that thread's group.
            if (!selectedOnly || fm.getThreads().contains(selectedThread))
            {
                buffer.append("* Thread group \"");
                buffer.append(fm.getName());
                buffer.append("\":");
            }
        }
        else if (obj instanceof ThreadInfo) // Thread entry
        {
            ThreadInfo thread = (ThreadInfo) obj;
            // Threads are matched to the selection with equals, so the selected value must be a
            // thread description from the same list model.
            if (!selectedOnly || (thread.equals(selectedThread)))
            {
                // Each thread starts after a blank line: its heading is indented two spaces and
                // its frames four, with "at" before each frame.
                buffer.append("\n\n");
                buffer.append("  Thread \"");
                buffer.append(thread.getThreadName());
                buffer.append("\":");
                // A thread with no stack entry in the current dump gets the same placeholder line
                // as in the HTML export.
                ThreadStackEntry stackEntry = view.currentDump.getEntry(thread.getThreadId().longValue());
                if (stackEntry == null)
                {
                    buffer.append("\n");
                    buffer.append("    ");
                    buffer.append("Stack trace not found");
                }
                else
                {
                    buffer.append("\n    at ");
                    buffer.append(StackTraceFormatter.formatFrameList(
                            ((SessionFrame) view.getFrame()).getMainPanel(),
                            stackEntry.getFrames(),
                            "\n    at ", false));
                }
            }
        }
    }

    /**
     * The plain-text layout needs no closing text at the end of a group.
     */
    @Override
    public void endGroup ()
    {
    }
}
