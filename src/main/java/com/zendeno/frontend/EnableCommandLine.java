/*
 * Command-line parser that registers seven options, parses them through CommandLineTool and checks
 * how they combine. Absent integer and string options leave their fields null, which the checks
 * rely on.
 */
package com.zendeno.frontend;

import jargs.gnu.CmdLineParser;

class EnableCommandLine extends CommandLineTool {
    Integer pid;
    boolean gui;
    Integer port;
    boolean offline;
    String config;
    String id;
    boolean noInput;

    final EnableApplication application;

    EnableCommandLine(EnableApplication application) {
        super(application);
        this.application = application;
    }

    @Override
    public void parseArguments(String[] args) {
        // Options must be registered before super.parseArguments, since the parser recognizes only
        // options already added to it.
        CmdLineParser.Option pidOption = addIntegerOption('d', "pid");
        CmdLineParser.Option guiOption = addBooleanOption('g', "gui");
        CmdLineParser.Option portOption = addIntegerOption('p', "port");
        CmdLineParser.Option offlineOption = addBooleanOption('o', "offline");
        CmdLineParser.Option configOption = addStringOption('c', "config");
        CmdLineParser.Option idOption = addStringOption('i', "id");
        CmdLineParser.Option noInputOption = addBooleanOption('n', "noinput");

        super.parseArguments(args);
        pid = (Integer) getOptionValue(pidOption);
        gui = toBoolean(getOptionValue(guiOption));
        port = (Integer) getOptionValue(portOption);
        offline = toBoolean(getOptionValue(offlineOption));
        config = (String) getOptionValue(configOption);
        id = (String) getOptionValue(idOption);
        noInput = toBoolean(getOptionValue(noInputOption));

        // --gui and --offline exclude each other; with --noinput exactly one of them is needed,
        // and --gui then also needs --port while --offline needs --config. Each broken rule is
        // passed to reportError.
        if (gui && offline) {
            reportError("cannot specify --gui and --offline at the same time.");
        }
        if (noInput) {
            if (!gui && !offline) {
                reportError("specify either --gui or --offline.");
            }
            if (gui) {
                if (port == null) {
                    reportError("Specify --port.");
                }
            }
            if (offline) {
                if (config == null) {
                    reportError("Specify --config.");
                }
            }
        }
    }

}
