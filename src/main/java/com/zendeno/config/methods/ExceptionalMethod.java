/*
 * Names one method by class name, method name and signature, taken from a MethodInfo or set
 * through the bean setters. The no-argument constructor and the setters let it be stored as a
 * bean, and equality compares all three parts.
 */
package com.zendeno.config.methods;

import com.zendeno.core.heap.MethodInfo;

/**
 * A method whose calls are shown separately in the call tree.
 */
public class ExceptionalMethod {

    private String className;
    private String methodName;
    private String signature;

    public ExceptionalMethod() {
    }

    public ExceptionalMethod(MethodInfo methodInfo) {
        className = methodInfo.getLocation().getName();
        methodName = methodInfo.getMethodName();
        signature = methodInfo.getMethodSignature();
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ExceptionalMethod)) {
            return false;
        }
        ExceptionalMethod other = (ExceptionalMethod) o;
        // String.valueOf turns a null field into "null", so two methods with the same null part
        // compare equal instead of throwing.
        return String.valueOf(className).equals(String.valueOf(other.className)) &&
                String.valueOf(methodName).equals(String.valueOf(other.methodName)) &&
                String.valueOf(signature).equals(String.valueOf(other.signature));
    }

    public int hashCode() {
        // The signature is left out, so overloads share a hash code, but equal objects still agree
        // because they have the same class and method names.
        return String.valueOf(className).hashCode() * 31 + String.valueOf(methodName).hashCode();
    }
}
