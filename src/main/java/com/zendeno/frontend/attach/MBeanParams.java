package com.zendeno.frontend.attach;

/**
 * Arguments of an MBean operation together with their type signature.
 */
public class MBeanParams {
    /**
     * Shared by all callers. Its arrays have length zero, so there is nothing in them to replace.
     */
    public static final MBeanParams EMPTY = new MBeanParams(new Object[0], new String[0]);

    private Object[] params;
    private String[] signature;

    private MBeanParams(Object[] params, String[] signature) {
        this.params = params;
        this.signature = signature;
    }

    /**
     * A single String argument.
     */
    public MBeanParams(String param) {
        // The signature entry is "java.lang.String", the class name MBean invocation matches on.
        this(new Object[] {param}, new String[] {String.class.getName()});
    }

    /**
     * The arguments themselves; callers may replace entries before each invocation.
     */
    public Object[] getParams() {
        // The array itself is returned, so writes reach every holder of this instance but not
        // copies made earlier by withParam.
        return params;
    }

    public String[] getSignature() {
        return signature;
    }

    /**
     * Returns a copy with one more argument of the given type at the end.
     */
    public MBeanParams withParam(Object param, String type) {
        // For example, a boolean flag plus a String gives signature {"boolean",
        // "java.lang.String"}; this instance is left unchanged.
        Object[] newParams = new Object[params.length + 1];
        String[] newSignature = new String[signature.length + 1];
        System.arraycopy(params, 0, newParams, 0, params.length);
        System.arraycopy(signature, 0, newSignature, 0, signature.length);
        newParams[params.length] = param;
        newSignature[signature.length] = type;
        return new MBeanParams(newParams, newSignature);
    }

    /**
     * A single boolean argument.
     */
    static MBeanParams ofBoolean(boolean value) {
        // The value is boxed, but the signature names the primitive "boolean".
        return new MBeanParams(new Object[] {Boolean.valueOf(value)}, new String[] {boolean.class.getName()});
    }
}
