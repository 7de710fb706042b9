package com.welneria.framework.wizard;

/**
 * Shows the progress of a wizard's tasks.
 */
public interface ProgressMonitor {
    void setMessage(String message);

    void setDetail(String detail);

    /**
     * True shows activity without any measure of how far the work has come.
     */
    void setIndeterminate(boolean indeterminate);
}
