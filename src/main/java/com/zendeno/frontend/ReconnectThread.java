package com.zendeno.frontend;

/**
 * Connects a live session again after its connection was lost, as long as the session window
 * keeps it active. Stopping the session interrupts the thread.
 */
class ReconnectThread extends Thread {
    /**
     * Milliseconds between attempts.
     */
    private static final long RETRY_INTERVAL = 2000;

    final SessionFrame frame;

    ReconnectThread(SessionFrame frame) {
        super("reconnect");
        this.frame = frame;
        // Daemon, so a pending retry never keeps the JVM alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        SessionManager manager = frame.getAnalysisController();
        try {
            while (!isInterrupted()) {
                // Sleeps before the first attempt. An interrupt here ends the loop through the
                // catch, and one during connect is seen by the while check.
                Thread.sleep(RETRY_INTERVAL);
                // No attempt while the session is connected or being stopped on purpose.
                if (!manager.isActive() && !manager.stopping) {
                    SessionManager.connect(manager, new LoadInfoWaitHandler(manager), -1);
                }
            }
        } catch (InterruptedException e) {
            // stopped with the session
        }
    }
}
