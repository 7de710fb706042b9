/*
 * Thread visitor that writes one thread dump as nested HTML lists. Each thread group opens a
 * sublist whose bullet image comes from headerUrl, and each thread becomes an item followed by its
 * stack trace, looked up in the dump by thread ID. Groups and threads arrive in visiting order.
 * endGroup closes a group's list only after a group has been opened. ThreadDumpsView.writeDump
 * writes the outer list and the time heading around this output.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.export.SizeFormatter;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.core.heap.ThreadStackEntry;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.base.export.threads.ColumnType;
import com.zendeno.frontend.base.export.threads.ThreadVisitor;
import com.zendeno.frontend.stacktrace.StackTraceFormatter;

import java.io.PrintWriter;

class HtmlDumpWriter implements ThreadVisitor
{
    /**
     * Stays false until the first group starts, so an endGroup call before any group writes no
     * closing tag without a matching opening one.
     */
    boolean headerWritten;

    final PrintWriter writer;
    final String headerUrl;
    final ThreadDump dump;
    final ThreadDumpsView view;

    HtmlDumpWriter (ThreadDumpsView view, PrintWriter writer, String headerUrl, ThreadDump dump)
    {
        this.view = view;
        this.writer = writer;
        this.headerUrl = headerUrl;
        this.dump = dump;
    }

    @Override
    public void visit (Object obj)
    {
        if (obj instanceof ColumnType)
        {
            // The open group, if any, is closed before the next one opens, so groups come out as
            // sibling items instead of nesting inside each other.
            endGroup();
            headerWritten = true;

            ColumnType fm = (ColumnType) obj;
            writer.print("<li>Thread group <b>");
            writer.print(escapeHtml(fm.getName()));
            writer.println("</b>:");
            writer.print("<ul style=\"list-style-image: url(");
            SizeFormatter.writeUrl(writer, headerUrl);
            writer.println(");\">");
        }
        else if (obj instanceof ThreadInfo) // Thread entry
        {
            ThreadInfo thread = (ThreadInfo) obj;
            writer.print("<li>Thread <b>");
            writer.print(escapeHtml(thread.getThreadName()));
            writer.println("</b>:");
            // A thread listed in the model but without an entry in this dump still gets an item,
            // with a placeholder line instead of frames.
            ThreadStackEntry stackEntry = dump.getEntry(thread.getThreadId().longValue());
            if (stackEntry == null)
            {
                writer.print("<br/>");
                writer.println("Stack trace not found");
            }
            else
            {
                // The prefix written here goes before the first frame, and the formatter is given
                // the same line-break-and-indent string for the frames after it.
                writer.print("<br/>\n&nbsp;&nbsp;at ");
                writer.print(StackTraceFormatter.formatFrameList(
                        ((SessionFrame) view.getFrame()).getMainPanel(),
                        stackEntry.getFrames(), "<br/>\n&nbsp;&nbsp;at ", true));
            }
            writer.print("<br/><br/>");
        }
    }

    @Override
    public void endGroup ()
    {
        if (headerWritten)
            writer.println("</ul></li>");
    }

    // thread and group names may contain markup characters
    private static String escapeHtml (String text)
    {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
