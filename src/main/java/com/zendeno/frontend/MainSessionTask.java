package com.zendeno.frontend;

/**
 * Creates the session window of the start on the event thread. The window is returned through
 * frames[0].
 */
class MainSessionTask implements Runnable {
    final SessionFrame[] frames;
    final FrontendApplication application;

    MainSessionTask(FrontendApplication application, SessionFrame[] frames) {
        this.application = application;
        this.frames = frames;
    }

    @Override
    public void run() {
        // run returns nothing, so the window is handed back through the array. The caller must
        // read frames[0] only after run has finished.
        frames[0] = new SessionFrame(application.isHeadless());
    }
}
