/*
 * Holds a view and a response until run, which casts the response to HotSpotsResult and passes it
 * to the view's processResult. HotSpotsView creates it only for such results.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.core.comm.data.HotSpotsResult;
import com.zendeno.core.comm.response.Response;

/**
 * A runnable that processes an asynchronous result.
 */
class ResultTask implements Runnable {

    final Response result;

    final HotSpotsView view;


    ResultTask(HotSpotsView view, Response result) {
        this.view = view;
        this.result = result;
    }


    public void run() {
        view.processResult((HotSpotsResult) result);
    }

}
