package com.zendeno.frontend.hotspots;

import com.zendeno.core.comm.data.CommandResult;
import com.zendeno.core.comm.data.HotSpotsResult;

/**
 * A runnable that processes an asynchronous result.
 */
class ResultTask implements Runnable {

    final CommandResult result;

    final HotSpotsView view;


    ResultTask(HotSpotsView view, CommandResult result) {
        this.view = view;
        this.result = result;
    }


    public void run() {
        // The cast holds because the view schedules this task only for hot spots results.
        view.processResult((HotSpotsResult) result);
    }

}
