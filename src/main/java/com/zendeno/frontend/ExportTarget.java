package com.zendeno.frontend;

import com.zendeno.frontend.export.ExportResult;
import com.zendeno.settings.export.ExportFormat;

import java.io.File;
import java.util.Properties;

/**
 * One export of a command line run: the name of a view or comparison, its options and the output
 * file.
 */
public class ExportTarget {

    /**
     * The option that names the output format.
     */
    private static final String formatOption = "format";

    private String name;
    private Properties options;
    private File outputFile;

    ExportTarget(String name, Properties options, File outputFile) {
        this.name = name;
        this.options = options;
        this.outputFile = outputFile;
    }

    public String getName() {
        return name;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public Properties getOptions() {
        return options;
    }

    /**
     * The format comes from the "format" option, otherwise from the extension of the output file,
     * so "-format=csv" or "out.csv" both give CSV. Returns null and prints the reason when neither
     * names a format.
     */
    public ExportResult getExportResult() {
        ExportFormat format;
        // An explicit format option takes precedence over the file extension.
        String formatName = options.getProperty(formatOption, null);
        if (formatName != null) {
            // The comparison ignores case, so "-format=CSV" also matches.
            format = findFormat(formatName, false);
            if (format == null) {
                System.err.println("The format \"" + formatName + "\" is not known.");
                return null;
            }
        } else {
            String fileName = outputFile.getName();
            // lastIndexOf gives -1 when there is no dot, so the whole name is compared.
            // "out.tar.csv" gives "csv", and "out." gives an empty string.
            format = findFormat(fileName.substring(fileName.lastIndexOf('.') + 1), true);
            if (format == null) {
                System.err.println("The format of " + outputFile + " cannot be determined from its extension. Please use the \"" + formatOption + "\" option.");
                return null;
            }
        }
        return new ExportResult(outputFile, format);
    }

    private static ExportFormat findFormat(String name, boolean byExtension) {
        ExportFormat[] formats = ExportFormat.values();
        for (int i = 0; i < formats.length; i++) {
            String formatName = byExtension ? formats[i].getExtension() : formats[i].getOptionValue();
            // The first format in values() order that matches is returned.
            if (formatName.equalsIgnoreCase(name))
                return formats[i];
        }
        return null;
    }
}
