/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build):
 * allocation recording of the Java agent that replaces it, from the allocation samples of JDK
 * Flight Recorder.
 */
package com.zendeno.agent.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import jdk.jfr.consumer.RecordedEvent;
import jdk.jfr.consumer.RecordedFrame;
import jdk.jfr.consumer.RecordedMethod;
import jdk.jfr.consumer.RecordedStackTrace;
import jdk.jfr.consumer.RecordedThread;
import jdk.jfr.consumer.RecordingStream;

/**
 * While recording, JDK Flight Recorder samples the allocations of the JVM with their call stacks
 * (jdk.ObjectAllocationSample). Each sample adds one allocation and its weight, the bytes it
 * stands for, to the nodes of its call stack in a call tree, and to a node of the allocated class
 * below the allocating method. Samples of the agent's own threads and of the threads of the
 * recording are left out.
 */
class AllocationRecorder implements Consumer {
    private static final String EVENT = "jdk.ObjectAllocationSample";
    /**
     * The threads of the recording itself
     */
    private static final String RECORDING_THREAD_PREFIX = "JFR ";

    private final Symbols symbols;
    private Node root = new Node(-1, "");
    private RecordingStream stream;

    AllocationRecorder(Symbols symbols) {
        this.symbols = symbols;
    }

    /**
     * Starting a recording discards the data of the previous one.
     */
    void setRecording(boolean recording) {
        RecordingStream ended = null;
        synchronized (this) {
            if (recording && stream == null) {
                root = new Node(-1, "");
                stream = new RecordingStream();
                stream.enable(EVENT).withStackTrace().with("throttle", "1000/s");
                stream.onEvent(EVENT, this);
                stream.startAsync();
            } else if (!recording) {
                ended = stream;
                stream = null;
            }
        }
        // closed without the lock, which a sample being added holds
        if (ended != null) {
            ended.close();
        }
    }

    public void accept(Object recorded) {
        RecordedEvent event = (RecordedEvent)recorded;
        RecordedThread thread = event.getThread();
        String threadName = thread == null ? null : thread.getJavaName();
        if (threadName != null && (threadName.startsWith(StandinAgent.THREAD_PREFIX) || threadName.startsWith(RECORDING_THREAD_PREFIX))) {
            return;
        }
        long weight = event.getLong("weight");
        String className = event.getClass("objectClass").getName();
        RecordedStackTrace stackTrace = event.getStackTrace();
        List frames = stackTrace == null ? new ArrayList() : stackTrace.getFrames();
        synchronized (this) {
            Node node = root;
            node.add(weight);
            if (frames.isEmpty()) {
                node = node.getChild(-1, "");
                node.add(weight);
            }
            for (int i = frames.size() - 1; i >= 0; i--) {
                RecordedFrame frame = (RecordedFrame)frames.get(i);
                if (frame.isJavaFrame()) {
                    RecordedMethod method = frame.getMethod();
                    node = node.getChild(symbols.getMethodId(method.getType().getName(), method.getName()), "");
                    node.add(weight);
                }
            }
            node.getChild(-1, className).add(weight);
        }
    }

    /**
     * Writes the totals and the nodes of the call tree: of each node the method id (-1 for a
     * class node, or for allocations without a call stack), the allocated class (empty for a
     * method), size, count and the children.
     */
    synchronized void write(DataOutputStream out) throws IOException {
        out.writeLong(root.size);
        out.writeInt(root.count);
        writeChildren(root, out);
    }

    private static void writeChildren(Node node, DataOutputStream out) throws IOException {
        out.writeInt(node.children.size());
        for (Iterator it = node.children.iterator(); it.hasNext(); ) {
            Node child = (Node)it.next();
            out.writeInt(child.methodId);
            out.writeUTF(child.className);
            out.writeLong(child.size);
            out.writeInt(child.count);
            writeChildren(child, out);
        }
    }

    /**
     * A method on the allocating call stacks, or a class of allocated objects.
     */
    static class Node {
        final int methodId;
        final String className;
        long size;
        int count;
        final List children = new ArrayList();

        Node(int methodId, String className) {
            this.methodId = methodId;
            this.className = className;
        }

        void add(long weight) {
            size += weight;
            count++;
        }

        Node getChild(int childMethodId, String childClassName) {
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                Node child = (Node)it.next();
                if (child.methodId == childMethodId && child.className.equals(childClassName)) {
                    return child;
                }
            }
            Node child = new Node(childMethodId, childClassName);
            children.add(child);
            return child;
        }
    }
}
