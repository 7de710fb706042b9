/*
 * Carries a method location for the IDE to show: class, inner class, method name, parameter types
 * and signature, plus whether to use a new window.
 */
package com.zendeno.integrations.protocol;

/**
 * Asks the IDE to show a source location.
 */
public class NavigationRequest extends AbstractRequest {

    private static final long serialVersionUID = 1L;

    private final String className;
    private final String innerClassName;
    private final String methodName;
    private final String[] parameterTypes;
    private final String signature;
    private final boolean newWindow;

    /**
     * @param id the ID of the profiling request of the session this comes from
     */
    public NavigationRequest(String className, String innerClassName, String methodName, String[] parameterTypes,
                             String signature, int id, boolean newWindow) {
        // This is the ID of the profiling request of the session the navigation comes from, not a
        // fresh one. Note that id comes after signature in this constructor.
        super(id);
        this.className = className;
        this.innerClassName = innerClassName;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.signature = signature;
        this.newWindow = newWindow;
    }

    public String getClassName() {
        return className;
    }

    public String getInnerClassName() {
        return innerClassName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isNewWindow() {
        return newWindow;
    }
}
