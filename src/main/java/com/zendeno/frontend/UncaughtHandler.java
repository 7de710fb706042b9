/*
 * Prints the stack trace of every uncaught exception, and also shows the out-of-memory message
 * when it is an OutOfMemoryError.
 */
package com.zendeno.frontend;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    	e.printStackTrace();
        if (e instanceof OutOfMemoryError)
            Dialogs.showOutOfMemoryMessage();
    }
}
