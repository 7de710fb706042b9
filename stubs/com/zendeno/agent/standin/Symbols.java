/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * method table of the Java agent that replaces it.
 */
package com.zendeno.agent.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Numbers the methods seen in stack traces, each with the method that declares its class when the
 * class is local or anonymous. A stack trace does not tell the signature of a
 * method; it is taken from the loaded class when the class has only one method of that name, and
 * is empty otherwise.
 */
class Symbols {
    private static final Class[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class, void.class};

    private final Instrumentation instrumentation;
    private final Map ids = new HashMap();
    /**
     * class name, method name and signature of each method id
     */
    private final List methods = new ArrayList();
    private Map loadedClasses = new HashMap();

    Symbols(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    synchronized int getMethodId(String className, String methodName) {
        String key = className + '#' + methodName;
        Integer id = (Integer)ids.get(key);
        if (id == null) {
            // ids start at 1: the frontend reads method id 0 as no method
            id = Integer.valueOf(methods.size() + 1);
            ids.put(key, id);
            String[] method = {className, methodName, findSignature(className, methodName), "0"};
            methods.add(method);
            method[3] = String.valueOf(findParentMethod(className));
        }
        return id.intValue();
    }

    synchronized String getClassName(int methodId) {
        return ((String[])methods.get(methodId - 1))[0];
    }

    /**
     * Writes the methods from the given count of methods written on as "method" messages of the
     * protocol.
     *
     * @return the count of methods written
     */
    synchronized int writeMethods(DataOutputStream out, int first) throws IOException {
        for (int i = first; i < methods.size(); i++) {
            String[] method = (String[])methods.get(i);
            out.writeInt(0);
            out.writeUTF("method");
            out.writeInt(i + 1);
            out.writeUTF(method[0]);
            out.writeUTF(method[1]);
            out.writeUTF(method[2]);
            out.writeInt(Integer.parseInt(method[3]));
        }
        return methods.size();
    }

    /**
     * The id of the method or constructor that declares a local or anonymous class, 0 for other
     * classes.
     */
    private int findParentMethod(String className) {
        Class loaded = (Class)loadedClasses.get(className);
        try {
            Method method = loaded == null ? null : loaded.getEnclosingMethod();
            Constructor constructor = loaded == null ? null : loaded.getEnclosingConstructor();
            if (method != null) {
                return getMethodId(method.getDeclaringClass().getName(), method.getName());
            } else if (constructor != null) {
                return getMethodId(constructor.getDeclaringClass().getName(), "<init>");
            }
        } catch (LinkageError e) {
        }
        return 0;
    }

    private String findSignature(String className, String methodName) {
        Class loaded = (Class)loadedClasses.get(className);
        if (loaded == null && instrumentation != null) {
            Class[] classes = instrumentation.getAllLoadedClasses();
            loadedClasses = new HashMap();
            for (int i = 0; i < classes.length; i++) {
                loadedClasses.put(classes[i].getName(), classes[i]);
            }
            loaded = (Class)loadedClasses.get(className);
        }
        String signature = "";
        try {
            if (loaded != null && methodName.equals("<init>")) {
                Constructor[] constructors = loaded.getDeclaredConstructors();
                if (constructors.length == 1) {
                    signature = getDescriptor(constructors[0].getParameterTypes(), void.class);
                }
            } else if (loaded != null) {
                Method[] declared = loaded.getDeclaredMethods();
                int matches = 0;
                for (int i = 0; i < declared.length; i++) {
                    if (declared[i].getName().equals(methodName)) {
                        matches++;
                        signature = getDescriptor(declared[i].getParameterTypes(), declared[i].getReturnType());
                    }
                }
                if (matches != 1) {
                    signature = "";
                }
            }
        } catch (LinkageError e) {
            signature = "";
        }
        return signature;
    }

    private static String getDescriptor(Class[] parameterTypes, Class returnType) {
        StringBuffer buffer = new StringBuffer("(");
        for (int i = 0; i < parameterTypes.length; i++) {
            buffer.append(getDescriptor(parameterTypes[i]));
        }
        return buffer.append(')').append(getDescriptor(returnType)).toString();
    }

    private static String getDescriptor(Class type) {
        if (type.isArray()) {
            return type.getName().replace('.', '/');
        } else if (type.isPrimitive()) {
            for (int i = 0; i < PRIMITIVES.length; i++) {
                if (PRIMITIVES[i] == type) {
                    return "ZBCSIJFDV".substring(i, i + 1);
                }
            }
        }
        return "L" + type.getName().replace('.', '/') + ";";
    }
}
