package com.zendeno.core.cache;

import com.zendeno.core.engine.EngineType;
import com.zendeno.core.mapping.MethodMapping;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Deobfuscation of the class and method names read from a snapshot, built from the mapping file
 * of an obfuscator. Without a mapping file names pass through unchanged. The seed identifies the
 * mapping, so that an analysis cached with another mapping is not used.
 */
public class CacheFactory {
    /**
     * False when built without an engine type, with EngineType.NONE or without a mapping file. The
     * maps then stay empty, so every lookup returns the names it was given.
     */
    private final boolean enabled;
    /**
     * CRC32 over every line of the mapping file, set only when a mapping was read. Line breaks are
     * not included, so LF and CRLF copies of one file give the same seed.
     */
    private long seed;
    /**
     * Original class name by obfuscated class name, both with dots.
     */
    private final Map originalNames = new HashMap();
    /**
     * Obfuscated class name by original class name.
     */
    private final Map obfuscatedNames = new HashMap();
    /**
     * List of MethodEntry by obfuscated class name.
     */
    private final Map methods = new HashMap();

    /**
     * No deobfuscation.
     */
    public CacheFactory() {
        this.enabled = false;
    }

    /**
     * Any engine type other than NONE is read in the ProGuard format. Throws IOException if the
     * file cannot be opened or read.
     */
    public CacheFactory(EngineType engineType, File mappingFile) throws IOException {
        this.enabled = engineType != EngineType.NONE && mappingFile != null;
        if (enabled) {
            readProGuardMapping(mappingFile);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getSeed() {
        return seed;
    }

    /**
     * The original name of a class given by its name in the snapshot, as a shared instance.
     */
    public String intern(String className) {
        String original = (String)originalNames.get(className);
        // Names without a mapping entry are returned as given. Interning makes equal names the
        // same instance.
        return (original != null ? original : className).intern();
    }

    /**
     * The original name and signature of a method of a class.
     *
     * @param obfuscatedClassName whether className is the name in the snapshot rather than the
     *                            original name
     * @param signature           the JVM signature in the snapshot
     */
    public MethodMapping mapMethod(String className, boolean obfuscatedClassName, String methodName, String signature) {
        // If either the name or the signature is null, nothing is mapped. The signature is then
        // returned unchanged as well.
        if (!enabled || methodName == null || signature == null) {
            return new MethodMapping(methodName, signature);
        }
        // The method table is keyed by the class name used in the snapshot. An original name is
        // first turned back; a name without an entry is used as it is.
        String obfuscatedClass = className;
        if (!obfuscatedClassName) {
            String name = (String)obfuscatedNames.get(className);
            if (name != null) {
                obfuscatedClass = name;
            }
        }
        // Parameters are compared against the rewritten signature because the table stores
        // original class names. For example, with a.b mapped to com.x.Foo, "(La/b;)V" becomes
        // "(Lcom/x/Foo;)V".
        String originalSignature = mapSignature(signature);
        List candidates = (List)methods.get(obfuscatedClass);
        if (candidates != null) {
            MethodEntry found = null;
            for (Iterator i = candidates.iterator(); i.hasNext(); ) {
                MethodEntry entry = (MethodEntry)i.next();
                if (entry.obfuscatedName.equals(methodName)) {
                    // Overloads renamed to the same name are told apart by their parameters; the
                    // first method of that name is taken if none matches.
                    if (originalSignature.startsWith(entry.parameters)) {
                        // The closing parenthesis in entry.parameters keeps "(I)" from matching
                        // "(II)V". The return type is not compared.
                        found = entry;
                        break;
                    }
                    if (found == null) {
                        found = entry;
                    }
                }
            }
            if (found != null) {
                return new MethodMapping(found.originalName, originalSignature);
            }
        }
        // A method name without an entry keeps its snapshot name but still gets the rewritten
        // signature.
        return new MethodMapping(methodName, originalSignature);
    }

    /**
     * Replaces the obfuscated class names in a JVM signature by the original ones.
     */
    private String mapSignature(String signature) {
        StringBuffer result = new StringBuffer(signature.length());
        int i = 0;
        while (i < signature.length()) {
            char c = signature.charAt(i);
            int end = signature.indexOf(';', i);
            // An 'L' counts only when a ';' follows it. The whole name up to that ';' is consumed
            // at once, so an 'L' inside a class name is never read as a new type. For example,
            // "[La/b;I" gives '[', the mapped class, then 'I'.
            if (c == 'L' && end > i) {
                // Mapping keys use dots and descriptors use slashes, so the name is converted in
                // both directions.
                String name = signature.substring(i + 1, end).replace('/', '.');
                String original = (String)originalNames.get(name);
                result.append('L').append((original != null ? original : name).replace('.', '/')).append(';');
                i = end + 1;
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Reads a ProGuard mapping: lines "original.Class -> obfuscated.Name:" followed by indented
     * member lines "[from:to:]type name(argTypes)[:line[:line]] -> obfuscatedName"; field lines
     * have no parentheses.
     */
    private void readProGuardMapping(File mappingFile) throws IOException {
        CRC32 checksum = new CRC32();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(mappingFile), "UTF-8"));
        try {
            List classMethods = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Checksummed before the skip test below, so comment lines and lines that are not
                // parsed also change the seed.
                checksum.update(line.getBytes("UTF-8"));
                int arrow = line.indexOf(" -> ");
                if (arrow < 0 || line.trim().startsWith("#")) {
                    continue;
                }
                String left = line.substring(0, arrow).trim();
                String right = line.substring(arrow + 4).trim();
                // The line is at least four characters long here because it contains " -> ". An
                // indented line is a member of the last class; any other line is a class header.
                if (!Character.isWhitespace(line.charAt(0))) {
                    // In "com.x.Foo -> a.b:", the colon ends the header and is not part of the
                    // name, so a.b maps to com.x.Foo.
                    if (right.endsWith(":")) {
                        right = right.substring(0, right.length() - 1);
                    }
                    // A repeated class header replaces the earlier entries, including its method
                    // list.
                    originalNames.put(right, left);
                    obfuscatedNames.put(left, right);
                    // Member lines are added to the most recent header. Member lines before any
                    // header are ignored because classMethods is still null.
                    classMethods = new ArrayList();
                    methods.put(right, classMethods);
                } else if (classMethods != null && left.indexOf('(') > 0) {
                    classMethods.add(parseMethod(left, right));
                }
            }
        } finally {
            // Runs even when reading fails. The seed is then left unset.
            reader.close();
        }
        seed = checksum.getValue();
    }

    /**
     * For "12:15:void run(int,java.lang.String):34:37", the leading "12:" and "15:" are dropped.
     * The name is "run" and the parameters are "(ILjava/lang/String;)". The text after ')' is
     * never read.
     */
    private static MethodEntry parseMethod(String left, String obfuscatedName) {
        // drops the line number ranges in front of the return type and behind the parameters
        while (left.length() > 0 && Character.isDigit(left.charAt(0))) {
            left = left.substring(left.indexOf(':') + 1);
        }
        int open = left.indexOf('(');
        int close = left.indexOf(')', open);
        String head = left.substring(0, open);
        // The name is the last word before '(', following the return type.
        String originalName = head.substring(head.lastIndexOf(' ') + 1);
        StringBuffer parameters = new StringBuffer("(");
        String args = left.substring(open + 1, close).trim();
        if (args.length() > 0) {
            // Each type is trimmed and converted. For example, "int, java.lang.String[]" gives
            // "I[Ljava/lang/String;".
            String[] types = args.split(",");
            for (int i = 0; i < types.length; i++) {
                parameters.append(toDescriptor(types[i].trim()));
            }
        }
        // Ending with ')' keeps the prefix test in mapMethod from matching a longer parameter
        // list.
        parameters.append(')');
        return new MethodEntry(obfuscatedName, originalName, parameters.toString());
    }

    /**
     * The JVM descriptor of a Java type name, for example "[Ljava/lang/String;" for
     * "java.lang.String[]".
     */
    private static String toDescriptor(String type) {
        StringBuffer prefix = new StringBuffer();
        // Each "[]" suffix adds one '['. For example, "int[][]" gives "[[I".
        while (type.endsWith("[]")) {
            prefix.append('[');
            type = type.substring(0, type.length() - 2);
        }
        String descriptor;
        if (type.equals("int")) descriptor = "I";
        else if (type.equals("long")) descriptor = "J";
        else if (type.equals("boolean")) descriptor = "Z";
        else if (type.equals("byte")) descriptor = "B";
        else if (type.equals("char")) descriptor = "C";
        else if (type.equals("short")) descriptor = "S";
        else if (type.equals("float")) descriptor = "F";
        else if (type.equals("double")) descriptor = "D";
        else if (type.equals("void")) descriptor = "V";
        else descriptor = "L" + type.replace('.', '/') + ";";
        // Any name that is not a primitive type becomes a class descriptor.
        return prefix.append(descriptor).toString();
    }

    /**
     * A method of an obfuscated class: its new name, original name and original parameter
     * descriptor such as "(ILjava/lang/String;)".
     */
    private static class MethodEntry {
        final String obfuscatedName;
        final String originalName;
        final String parameters;

        MethodEntry(String obfuscatedName, String originalName, String parameters) {
            this.obfuscatedName = obfuscatedName;
            this.originalName = originalName;
            this.parameters = parameters;
        }
    }
}
