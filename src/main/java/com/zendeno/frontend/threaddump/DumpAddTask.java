/*
 * Runnable posted to the Swing event thread that switches the dumps view to its "enabled" card and
 * adds a received batch of dumps to its dump list.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.core.comm.messages.ThreadDumpEvent;

class DumpAddTask implements Runnable
{
    final ThreadDumpEvent dump;
    final ThreadDumpsView view;

    DumpAddTask (ThreadDumpsView view, ThreadDumpEvent dump)
    {
        this.view = view;
        this.dump = dump;
    }

    @Override
    public void run ()
    {
        view.showCard("enabled");
        view.dumpList.addDumps(dump.getDumps(), view.allThreadsDump);
    }
}
