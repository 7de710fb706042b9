// Stand-in for the class-file library's error type: the file is not a valid class file.
package org.gjt.jclasslib.structures;

public class InvalidByteCodeException extends Exception {
    public InvalidByteCodeException(String message) {
        super(message);
    }
}
