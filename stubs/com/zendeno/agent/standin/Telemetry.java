/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * telemetry of the Java agent that replaces it, read from the platform MXBeans.
 */
package com.zendeno.agent.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records once a second the heap, the threads by state, the loaded classes and the garbage
 * collections (counts and milliseconds so far, per collector). The time of a sample is its offset
 * in milliseconds from the start of the JVM.
 */
class Telemetry implements Runnable {
    private static final int MAX_SAMPLES = 36000;

    private final long startTime = ManagementFactory.getRuntimeMXBean().getStartTime();
    private final List garbageCollectors = ManagementFactory.getGarbageCollectorMXBeans();
    /**
     * series and name of each value of a sample
     */
    private final List lines = new ArrayList();
    private final List offsets = new ArrayList();
    private final List samples = new ArrayList();

    Telemetry() {
        String[][] fixed = {{"heap", "Used"}, {"heap", "Committed"}, {"heap", "Maximum"}, {"threads", "Runnable"}, {"threads", "Waiting"}, {"threads", "Blocked"}, {"classes", "Loaded classes"}};
        for (int i = 0; i < fixed.length; i++) {
            lines.add(fixed[i]);
        }
        for (Iterator it = garbageCollectors.iterator(); it.hasNext(); ) {
            String name = ((GarbageCollectorMXBean)it.next()).getName();
            lines.add(new String[] {"gc", name + " collections"});
            lines.add(new String[] {"gc", name + " time"});
        }
    }

    long getStartTime() {
        return startTime;
    }

    public void run() {
        while (true) {
            record();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void record() {
        long[] sample = new long[lines.size()];
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        sample[0] = heap.getUsed();
        sample[1] = heap.getCommitted();
        sample[2] = heap.getMax();
        ThreadInfo[] threads = ManagementFactory.getThreadMXBean().getThreadInfo(ManagementFactory.getThreadMXBean().getAllThreadIds());
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null && !threads[i].getThreadName().startsWith(StandinAgent.THREAD_PREFIX)) {
                Thread.State state = threads[i].getThreadState();
                sample[state == Thread.State.RUNNABLE ? 3 : state == Thread.State.BLOCKED ? 5 : 4]++;
            }
        }
        sample[6] = ManagementFactory.getClassLoadingMXBean().getLoadedClassCount();
        int index = 7;
        for (Iterator it = garbageCollectors.iterator(); it.hasNext(); ) {
            GarbageCollectorMXBean collector = (GarbageCollectorMXBean)it.next();
            sample[index++] = collector.getCollectionCount();
            sample[index++] = collector.getCollectionTime();
        }
        synchronized (this) {
            if (samples.size() == MAX_SAMPLES) {
                samples.remove(0);
                offsets.remove(0);
            }
            samples.add(sample);
            offsets.add(Integer.valueOf((int)(System.currentTimeMillis() - startTime)));
        }
    }

    /**
     * Writes the samples as telemetry lines, then the live threads with their groups.
     */
    synchronized void write(DataOutputStream out) throws IOException {
        out.writeInt(samples.size());
        for (Iterator it = offsets.iterator(); it.hasNext(); ) {
            out.writeInt(((Integer)it.next()).intValue());
        }
        out.writeInt(lines.size());
        for (int line = 0; line < lines.size(); line++) {
            String[] names = (String[])lines.get(line);
            out.writeUTF(names[0]);
            out.writeUTF(names[1]);
            for (Iterator it = samples.iterator(); it.hasNext(); ) {
                out.writeLong(((long[])it.next())[line]);
            }
        }
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int count = root.enumerate(threads, true);
        List shown = new ArrayList();
        for (int i = 0; i < count; i++) {
            if (!threads[i].getName().startsWith(StandinAgent.THREAD_PREFIX)) {
                shown.add(threads[i]);
            }
        }
        out.writeInt(shown.size());
        for (Iterator it = shown.iterator(); it.hasNext(); ) {
            Thread thread = (Thread)it.next();
            ThreadGroup group = thread.getThreadGroup();
            out.writeLong(thread.getId());
            out.writeUTF(thread.getName());
            out.writeUTF(group == null ? "" : group.getName());
        }
    }
}
