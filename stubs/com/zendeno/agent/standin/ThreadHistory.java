/*
 * Stands in for the native profiling agent (a JVMTI library that is not part of this build): the
 * thread history of the Java agent that replaces it, read from the ThreadMXBean.
 */
package com.zendeno.agent.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples the states of all threads while a session is connected and keeps, per thread, the
 * times at which its state changed. A state is named as the frontend's thread status: RUNNABLE,
 * WAITING (also timed waiting) or BLOCKED. Times are milliseconds from the start of the JVM.
 */
class ThreadHistory implements Runnable {
    /**
     * The sampling interval in milliseconds.
     */
    static final int INTERVAL = 100;

    private final long startTime = ManagementFactory.getRuntimeMXBean().getStartTime();
    private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    /**
     * Long thread id to its history
     */
    private final Map histories = new LinkedHashMap();
    private int firstSample;
    private int lastSample;
    private volatile Thread thread;

    /**
     * Starting a recording discards the history of the previous one.
     */
    synchronized void setRecording(boolean recording) {
        if (recording && thread == null) {
            histories.clear();
            firstSample = -1;
            thread = new Thread(this, StandinAgent.THREAD_PREFIX + "-threads");
            thread.setDaemon(true);
            thread.start();
        } else if (!recording) {
            thread = null;
        }
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            sample(threads.getThreadInfo(threads.getAllThreadIds()));
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void sample(ThreadInfo[] infos) {
        int time = (int)(System.currentTimeMillis() - startTime);
        if (firstSample < 0) {
            firstSample = time;
        }
        lastSample = time;
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] == null || infos[i].getThreadName().startsWith(StandinAgent.THREAD_PREFIX)) {
                continue;
            }
            Long threadId = Long.valueOf(infos[i].getThreadId());
            History history = (History)histories.get(threadId);
            if (history == null) {
                history = new History(infos[i].getThreadName());
                histories.put(threadId, history);
            }
            Thread.State state = infos[i].getThreadState();
            String name = state == Thread.State.RUNNABLE ? "RUNNABLE" : state == Thread.State.BLOCKED ? "BLOCKED" : "WAITING";
            if (history.states.isEmpty() || !history.states.get(history.states.size() - 1).equals(name)) {
                history.times.add(Integer.valueOf(time));
                history.states.add(name);
            }
            history.lastSeen = time;
        }
    }

    /**
     * Writes the times of the first and last sample, then each thread with id, name, whether it
     * was alive at the last sample, when it was last seen and its changes of state.
     */
    synchronized void write(DataOutputStream out) throws IOException {
        out.writeInt(Math.max(firstSample, 0));
        out.writeInt(lastSample);
        out.writeInt(histories.size());
        for (Iterator it = histories.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            History history = (History)entry.getValue();
            out.writeLong(((Long)entry.getKey()).longValue());
            out.writeUTF(history.name);
            out.writeBoolean(history.lastSeen == lastSample);
            out.writeInt(history.lastSeen);
            out.writeInt(history.times.size());
            for (int i = 0; i < history.times.size(); i++) {
                out.writeInt(((Integer)history.times.get(i)).intValue());
                out.writeUTF((String)history.states.get(i));
            }
        }
    }

    /**
     * The changes of state of one thread.
     */
    static class History {
        final String name;
        final List times = new ArrayList();
        final List states = new ArrayList();
        int lastSeen;

        History(String name) {
            this.name = name;
        }
    }
}
