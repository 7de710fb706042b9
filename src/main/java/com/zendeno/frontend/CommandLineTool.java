package com.zendeno.frontend;

import jargs.gnu.CmdLineParser;

/**
 * Parses the switches of a command line tool with JArgs. "-h" or "--help" asks for the usage. An
 * unknown or invalid switch prints the error and the usage and exits with 1.
 */
class CommandLineTool extends CmdLineParser {
    final CommandLineBase application;
    /**
     * A field initializer, so every tool accepts -h and --help in addition to its own options.
     */
    private final Option helpOption = addBooleanOption('h', "help");
    private boolean helpRequested;

    CommandLineTool(CommandLineBase application) {
        this.application = application;
    }

    public void parseArguments(String[] args) {
        try {
            parse(args);
        } catch (OptionException e) {
            // reportError exits the JVM, so parsing never continues past an invalid switch.
            reportError(e.getMessage());
        }
        // getOptionValue gives null when the switch was absent, and toBoolean reads that as false.
        helpRequested = toBoolean(getOptionValue(helpOption));
    }

    public boolean isHelpRequested() {
        return helpRequested;
    }

    public void reportError(String message) {
        System.err.println("Error: " + message);
        application.printUsage();
        System.exit(1);
    }

    public static boolean toBoolean(Object value) {
        // Null means the option was not given on the command line.
        return value != null && ((Boolean)value).booleanValue();
    }
}
