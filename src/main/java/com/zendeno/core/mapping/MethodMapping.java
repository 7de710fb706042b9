package com.zendeno.core.mapping;

/**
 * The original name and JVM signature of a method.
 */
public class MethodMapping {
    private final String name;
    private final String signature;

    public MethodMapping(String name, String signature) {
        // The signature is a JVM descriptor, e.g. (I)V for a void method taking an int.
        this.name = name;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }
}
