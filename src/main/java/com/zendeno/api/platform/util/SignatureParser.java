package com.zendeno.api.platform.util;

/**
 * Turns JVM method descriptors like <code>(I[Ljava/lang/String;)V</code> into Java notation.
 */
public class SignatureParser {

    /**
     * @param signature a method descriptor, or just the descriptors of its parameters
     * @return the parameter types separated by ", ", e.g. "int, java.lang.String[ ]"
     */
    public static String getVerbose(String signature) {
        // Example: "(I[Ljava/lang/String;)V" gives "int, java.lang.String[ ]". Parsing stops at
        // ')', so the return type is never included. An empty string or "()V" gives "".
        StringBuilder result = new StringBuilder();
        // Skipping a leading '(' lets the same loop handle a bare parameter list such as "I[J".
        int pos = signature.startsWith("(") ? 1 : 0;
        while (pos < signature.length() && signature.charAt(pos) != ')') {
            int dimensions = 0;
            // Each leading '[' adds one array dimension. A descriptor that ends after '[' makes
            // charAt throw StringIndexOutOfBoundsException.
            while (signature.charAt(pos) == '[') {
                dimensions++;
                pos++;
            }
            String type;
            char c = signature.charAt(pos);
            if (c == 'L') {
                // In "(I[Ljava/lang/String;)V", pos is 3 and end is 20, so substring(4, 20) is
                // "java/lang/String". A class type without ';' gives end -1, and substring then
                // throws.
                int end = signature.indexOf(';', pos);
                type = signature.substring(pos + 1, end).replace('/', '.');
                // Moves past the ';', so the next parameter starts right after the class name.
                pos = end + 1;
            } else {
                // Unknown descriptor characters throw IllegalArgumentException in
                // getPrimitiveName.
                type = getPrimitiveName(c);
                pos++;
            }
            // The separator goes only between types, so one parameter gives no leading ", ".
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(type);
            for (int i = 0; i < dimensions; i++) {
                result.append("[ ]");
            }
        }
        return result.toString();
    }

    /**
     * @return the parameter types in parentheses, e.g. "(int, java.lang.String[ ])"
     */
    public static String getVerboseArguments(String signature) {
        return "(" + getVerbose(signature) + ")";
    }

    private static String getPrimitiveName(char c) {
        switch (c) {
            case 'Z': return "boolean";
            case 'B': return "byte";
            case 'C': return "char";
            case 'S': return "short";
            case 'I': return "int";
            case 'J': return "long";
            case 'F': return "float";
            case 'D': return "double";
            case 'V': return "void";
            default: throw new IllegalArgumentException("Invalid type descriptor " + c);
        }
    }
}
