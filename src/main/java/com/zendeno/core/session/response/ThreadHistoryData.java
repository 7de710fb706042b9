package com.zendeno.core.session.response;

import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.model.view.ThreadStatus;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The thread history of a profiled JVM: the states of its threads (ThreadStateHistory) between
 * the first and the last sample, in milliseconds from the start of the JVM.
 */
public class ThreadHistoryData extends Response {
    private final int startTime;
    private final int endTime;
    private final List threads;

    public ThreadHistoryData(int startTime, int endTime, List threads) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.threads = threads;
    }

    /**
     * Reads the answer of the profiling agent: the times of the first and last sample, then each
     * thread with id, name, whether it is alive, when it was last seen and its changes of state.
     */
    public static ThreadHistoryData read(DataInputStream in) throws IOException {
        int startTime = in.readInt();
        int endTime = in.readInt();
        List threads = new ArrayList();
        // The thread count is read first; a count of zero or less gives an empty list.
        for (int count = in.readInt(); count > 0; count--) {
            // Reads follow the agent's order: thread, alive flag, last seen, then the count and
            // pairs of time and state.
            ThreadInfo thread = new ThreadInfo().readFrom(in);
            boolean alive = in.readBoolean();
            int lastSeen = in.readInt();
            int[] times = new int[in.readInt()];
            ThreadStatus[] states = new ThreadStatus[times.length];
            for (int i = 0; i < times.length; i++) {
                times[i] = in.readInt();
                // The name must match a ThreadStatus constant exactly, or valueOf throws
                // IllegalArgumentException and the whole read fails.
                states[i] = ThreadStatus.valueOf(in.readUTF());
            }
            // lastSeen is read before the state changes but is the last constructor argument.
            threads.add(new ThreadStateHistory(thread, alive, times, states, lastSeen));
        }
        return new ThreadHistoryData(startTime, endTime, threads);
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public List getThreads() {
        return threads;
    }
}
