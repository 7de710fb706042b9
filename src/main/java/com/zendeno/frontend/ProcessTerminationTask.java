package com.zendeno.frontend;

/**
 * Waits until a launched program has ended and then destroys what is left of it.
 */
class ProcessTerminationTask implements Runnable {
    final Process process;
    final SessionManager frontend;

    ProcessTerminationTask(SessionManager frontend, Process process) {
        this.frontend = frontend;
        this.process = process;
    }

    public void run() {
        // Nothing was launched, so there is nothing to wait for.
        if (process == null) {
            return;
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Only an interruption while waiting destroys the process. A normal end returns
            // without further action.
            process.destroy();
        }
    }
}
