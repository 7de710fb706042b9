/*
 * Shared base for command-line front ends. splitArguments may print usage, copies the arguments
 * into a list and peels the leading dash options into properties, which getProperties exposes
 * afterwards. Subclasses supply printUsage and requiresArguments, and printOptions writes help
 * text for export options.
 */
package com.zendeno.frontend;

import com.welneria.framework.util.TextUtil;
import com.zendeno.frontend.export.ExportOption;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public abstract class CommandLineBase {
    private List options = new LinkedList();
    private Properties properties;

    protected abstract void printUsage();

    protected abstract boolean requiresArguments();

    /**
     * Each option prints as "    -name" or "    -name=arg", then each newline-separated
     * description line is wrapped at 70 columns with an eight-space indent.
     */
    public static void printOptions(List exportOptions) {
        for (Iterator it = exportOptions.iterator(); it.hasNext();) {
            ExportOption option = (ExportOption) it.next();
            System.out.print("    -" + option.getName());
            if (option.getArgumentName() != null) {
                System.out.print("=" + option.getArgumentName());
            }
            System.out.println();

            String[] lines = option.getDescription().split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];

                System.out.println(TextUtil.wrap(line,
                    70, "        "));
            }
        }
    }

    protected List getOptions() {
        return options;
    }

    public Properties getProperties() {
        return properties;
    }

    protected void parseWith(String[] args, CommandLineTool tool) throws IOException {
        tool.parseArguments(args);
        if (tool.isHelpRequested()) {
            printUsage();
        }
    }

    protected LinkedList splitArguments(String[] args) throws IOException {
        FrontendApplication.checkJdkVersion();

        // Because && binds tighter than ||, usage is printed when no arguments are given and none
        // are required, or when the first argument is -help, /help or /?.
        if (!requiresArguments() && args.length == 0 ||
            args.length > 0 &&
            (args[0].equals("-help") || args[0].equals("/help") || args[0].equals("/?"))) {

            printUsage();
        }

        // The copy is a LinkedList so parseProperties can remove the options it consumes from the
        // front.
        LinkedList l = new LinkedList(Arrays.asList(args));
        storeProperties(l);

        return l;
    }

    protected void storeProperties(LinkedList l) {
        properties = parseProperties(l);
    }

    /**
     * Consumes leading arguments that start with "-" and stops at the first that does not, leaving
     * it and the rest in the list. Example: ["-Format=HTML", "-quiet", "out.html"] gives
     * format=HTML and quiet="" and leaves ["out.html"]; a repeated name keeps its last value.
     */
    protected Properties parseProperties(LinkedList l) {
        Properties p = new Properties();
        while (l.size() > 0) {
            String name = (String) l.getFirst();
            if (!name.startsWith("-")) {
                break;
            }

            String value = "";
            // Splits at the first '=', so "-a=b=c" yields name a with value "b=c"; only the name
            // is lowercased, and only one leading dash is stripped.
            int index = name.indexOf('=');
            if (index > -1) {
                value = name.substring(index + 1);
                name = name.substring(0, index);
            }
            p.setProperty(name.substring(1).toLowerCase(), value);
            l.removeFirst();
        }
        return p;
    }
}
