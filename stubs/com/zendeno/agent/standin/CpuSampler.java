/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): CPU
 * recording of the Java agent that replaces it, by sampling the stacks of all threads.
 */
package com.zendeno.agent.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Samples the stacks of all threads while recording and adds them to a call tree per thread and
 * thread state; a runnable thread that used no CPU time since the last sample counts as waiting
 * (or in network I/O when it is in a socket method). A sample adds the time since the previous sample to every method on the stack;
 * a call counts as a new invocation when it was not on the thread's previous sample at the same
 * depth. Times are in microseconds.
 */
class CpuSampler implements Runnable {
    /**
     * The sampling interval in milliseconds.
     */
    static final int INTERVAL = 5;
    /**
     * The thread states by the names of the frontend's thread status, ALL standing for all of them.
     */
    static final String[] STATES = {"RUNNABLE", "WAITING", "BLOCKED", "NET_IO"};

    private final Symbols symbols;
    /**
     * Long thread id to the roots of its call trees, one per state
     */
    private final Map roots = new HashMap();
    /**
     * Long thread id to the method ids of its last sampled stack, outermost first
     */
    private final Map lastStacks = new HashMap();
    /**
     * Long thread id to its CPU time at the last sample
     */
    private final Map lastCpuTimes = new HashMap();
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    private volatile Thread thread;

    CpuSampler(Symbols symbols) {
        this.symbols = symbols;
    }

    /**
     * Starting a recording discards the data of the previous one.
     */
    synchronized void setRecording(boolean recording) {
        if (recording && thread == null) {
            roots.clear();
            lastStacks.clear();
            lastCpuTimes.clear();
            thread = new Thread(this, StandinAgent.THREAD_PREFIX + "-sampler");
            thread.setDaemon(true);
            thread.start();
        } else if (!recording) {
            thread = null;
        }
    }

    public void run() {
        long last = System.nanoTime();
        while (thread == Thread.currentThread()) {
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            Map traces = Thread.getAllStackTraces();
            long now = System.nanoTime();
            sample(traces, (now - last) / 1000);
            last = now;
        }
    }

    private synchronized void sample(Map traces, long time) {
        for (Iterator it = traces.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            Thread sampled = (Thread)entry.getKey();
            StackTraceElement[] stack = (StackTraceElement[])entry.getValue();
            if (stack.length == 0 || sampled.getName().startsWith(StandinAgent.THREAD_PREFIX)) {
                continue;
            }
            Long threadId = Long.valueOf(sampled.getId());
            Node[] threadRoots = (Node[])roots.get(threadId);
            if (threadRoots == null) {
                threadRoots = new Node[STATES.length];
                for (int i = 0; i < STATES.length; i++) {
                    threadRoots[i] = new Node(-1);
                }
                roots.put(threadId, threadRoots);
            }
            int[] methodIds = new int[stack.length];
            for (int i = 0; i < stack.length; i++) {
                methodIds[stack.length - 1 - i] = symbols.getMethodId(stack[i].getClassName(), stack[i].getMethodName());
            }
            int[] previous = (int[])lastStacks.put(threadId, methodIds);
            Long cpuTime = Long.valueOf(threads.getThreadCpuTime(sampled.getId()));
            // a thread that is runnable in Java terms but used no CPU since the last sample waits in native code
            boolean waiting = cpuTime.longValue() >= 0 && cpuTime.equals(lastCpuTimes.put(threadId, cpuTime));
            int same = 0;
            while (previous != null && same < previous.length && same < methodIds.length && previous[same] == methodIds[same]) {
                same++;
            }
            Node node = threadRoots[getState(sampled.getState(), stack[0], waiting)];
            node.time += time;
            for (int depth = 0; depth < methodIds.length; depth++) {
                node = node.getChild(methodIds[depth]);
                node.time += time;
                if (depth >= same) {
                    node.count++;
                }
            }
        }
    }

    private static int getState(Thread.State state, StackTraceElement top, boolean waiting) {
        if (state == Thread.State.BLOCKED) {
            return 2;
        } else if (top.isNativeMethod() && (top.getClassName().startsWith("java.net.") || top.getClassName().startsWith("sun.nio.ch."))) {
            return 3;
        } else if (state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING || waiting) {
            return 1;
        }
        return 0;
    }

    /**
     * The call tree of the selected threads (all with -1) in the selected state (or "ALL"),
     * merged over the threads, below a root without method.
     */
    synchronized Node getCallTree(long threadId, String state) {
        Node merged = new Node(-1);
        for (Iterator it = roots.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            if (threadId < 0 || ((Long)entry.getKey()).longValue() == threadId) {
                Node[] threadRoots = (Node[])entry.getValue();
                for (int i = 0; i < STATES.length; i++) {
                    if (state.equals("ALL") || state.equals(STATES[i])) {
                        merged.add(threadRoots[i]);
                    }
                }
            }
        }
        return merged;
    }

    /**
     * The hot spots of a call tree: methods with the time spent in them and not in the methods
     * they call, each with its back traces (callers) as children. With a class filter, the time
     * of methods of filtered classes goes to the nearest caller of a class that is not filtered.
     *
     * @param filterType "INCLUSIVE" (only classes matching the pattern pass) or "EXCLUSIVE"
     * @param pattern    a class or package pattern as the frontend's class filters have it, empty for none
     */
    List getHotSpots(Node tree, String filterType, String pattern) {
        Map hotSpots = new HashMap();
        Node[] path = new Node[64];
        for (Iterator it = tree.children.iterator(); it.hasNext(); ) {
            path = collectHotSpots((Node)it.next(), path, 0, hotSpots, new HashSet(), filterType, pattern);
        }
        List result = new ArrayList(hotSpots.values());
        Collections.sort(result, new TimeComparator());
        return result;
    }

    private Node[] collectHotSpots(Node node, Node[] path, int depth, Map hotSpots, Set counted, String filterType, String pattern) {
        if (depth == path.length) {
            Node[] longer = new Node[path.length * 2];
            System.arraycopy(path, 0, longer, 0, path.length);
            path = longer;
        }
        path[depth] = node;
        long inherent = node.time;
        for (Iterator it = node.children.iterator(); it.hasNext(); ) {
            inherent -= ((Node)it.next()).time;
        }
        int owner = depth;
        while (owner >= 0 && !passes(symbols.getClassName(path[owner].methodId), filterType, pattern)) {
            owner--;
        }
        if (inherent > 0 && owner >= 0) {
            boolean first = counted.add(path[owner]);
            Integer key = Integer.valueOf(path[owner].methodId);
            Node hotSpot = (Node)hotSpots.get(key);
            if (hotSpot == null) {
                hotSpot = new Node(path[owner].methodId);
                hotSpots.put(key, hotSpot);
            }
            Node backTrace = hotSpot;
            for (int i = owner; i >= 0; i--) {
                if (i < owner) {
                    backTrace = backTrace.getChild(path[i].methodId);
                }
                backTrace.time += inherent;
                if (first) {
                    backTrace.count += path[owner].count;
                }
            }
        }
        for (Iterator it = node.children.iterator(); it.hasNext(); ) {
            path = collectHotSpots((Node)it.next(), path, depth + 1, hotSpots, counted, filterType, pattern);
        }
        return path;
    }

    private static boolean passes(String className, String filterType, String pattern) {
        if (pattern.length() == 0) {
            return true;
        }
        String prefix = pattern.endsWith(".*") ? pattern.substring(0, pattern.length() - 1) : pattern;
        boolean matches = prefix.endsWith(".") ? className.startsWith(prefix) : className.equals(prefix) || className.startsWith(prefix + "$") || className.startsWith(prefix + ".");
        return filterType.equals("INCLUSIVE") == matches;
    }

    /**
     * Writes a node and the nodes below it, the children by descending time.
     */
    static void write(Node node, DataOutputStream out) throws IOException {
        out.writeInt(node.methodId);
        out.writeLong(node.time);
        out.writeInt(node.count);
        List children = new ArrayList(node.children);
        Collections.sort(children, new TimeComparator());
        out.writeInt(children.size());
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            write((Node)it.next(), out);
        }
    }

    /**
     * A node of a call tree or of the back traces of a hot spot.
     */
    static class Node {
        final int methodId;
        long time;
        int count;
        final List children = new ArrayList();

        Node(int methodId) {
            this.methodId = methodId;
        }

        Node getChild(int childMethodId) {
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                Node child = (Node)it.next();
                if (child.methodId == childMethodId) {
                    return child;
                }
            }
            Node child = new Node(childMethodId);
            children.add(child);
            return child;
        }

        /**
         * Adds the times and counts of another tree with the same method.
         */
        void add(Node other) {
            time += other.time;
            count += other.count;
            for (Iterator it = other.children.iterator(); it.hasNext(); ) {
                Node otherChild = (Node)it.next();
                getChild(otherChild.methodId).add(otherChild);
            }
        }
    }

    static class TimeComparator implements Comparator {
        public int compare(Object first, Object second) {
            long difference = ((Node)second).time - ((Node)first).time;
            return difference > 0 ? 1 : difference < 0 ? -1 : 0;
        }
    }
}
