package com.zendeno.frontend;

import com.zendeno.core.engine.EngineType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Base for the command line modes that work on snapshot files. The leading arguments in the
 * format -option=value are the option values; the arguments after them go to processCommands.
 */
public abstract class BatchApplication extends CommandLineBase {

    /**
     * Takes what the mode needs from the arguments after the options.
     */
    protected abstract void processCommands(LinkedList commands);

    /**
     * The options of the mode, as ExportOption objects.
     */
    protected List getOptionDefinitions() {
        return getOptions();
    }

    /**
     * The option values by lowercase option name.
     */
    protected Properties getOptionValues() {
        return getProperties();
    }

    /**
     * The snapshot files are given on the command line.
     */
    @Override
    protected boolean requiresArguments() {
        return true;
    }

    protected LinkedList parseArguments(String[] args) throws IOException {
        // The list that processCommands received is returned, together with any changes it made.
        LinkedList commands = splitArguments(args);
        processCommands(commands);
        return commands;
    }

    /**
     * The obfuscator whose mapping is applied when a snapshot is opened; the command line modes
     * open snapshots without deobfuscation.
     */
    protected EngineType getLoadOptions() {
        return EngineType.NONE;
    }

    /**
     * The mapping file of the obfuscator, none for the command line modes.
     */
    protected File getLoadSettings() {
        return null;
    }

    protected void printCommonUsage() {
        System.out.println("where \"snapshot file\" is a snapshot file with one of the extensions " + SnapshotFileCheck.allExtensionsDescription);
    }

    protected File toFile(String fileName) {
        // The file is made absolute so that getParentFile in resolveFiles is never null for a bare
        // name such as "a.hprof".
        return new File(fileName).getAbsoluteFile();
    }

    /**
     * A file name with the wildcards * and ? in its last part stands for the matching files of its
     * directory, in the order of their names. Any other name is one file, whether it exists or not.
     */
    protected List resolveFiles(String fileName) {
        List files = new ArrayList();
        File file = toFile(fileName);
        String name = file.getName();
        // Only the last part is tested, so wildcards in directory names are taken literally. A
        // plain name is returned even if it does not exist.
        if (name.indexOf('*') < 0 && name.indexOf('?') < 0) {
            files.add(file);
            return files;
        }
        StringBuilder pattern = new StringBuilder();
        // Letters and digits stay as they are and every other character is escaped, so dots and
        // brackets match literally. For example, "dump_*.hprof" becomes dump\_.*\.hprof.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '*') {
                pattern.append(".*");
            } else if (c == '?') {
                pattern.append('.');
            } else if (Character.isLetterOrDigit(c)) {
                pattern.append(c);
            } else {
                pattern.append('\\').append(c);
            }
        }
        // list returns null when the directory cannot be read, and then no file matches.
        String[] names = file.getParentFile().list();
        if (names != null) {
            // The names are sorted so the files come in name order, whatever order the file system
            // lists them in.
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                File candidate = new File(file.getParentFile(), names[i]);
                // matches must cover the whole name. Directories that match are left out. When
                // nothing matches, the list is empty.
                if (names[i].matches(pattern.toString()) && candidate.isFile()) {
                    files.add(candidate);
                }
            }
        }
        return files;
    }
}
