/*
 * Holds the exit code and the two collected output streams of a finished helper process as values
 * set once in the constructor and only read back through the getters.
 */
package com.zendeno.frontend.attach;

/**
 * Exit code and collected output of a finished helper process.
 */
public class ProcessResult {
    private int exitCode;
    private String output;
    private String errorOutput;

    public ProcessResult(int exitCode, String output, String errorOutput) {
        this.exitCode = exitCode;
        this.output = output;
        this.errorOutput = errorOutput;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getOutput() {
        return output;
    }

    public String getErrorOutput() {
        return errorOutput;
    }
}
