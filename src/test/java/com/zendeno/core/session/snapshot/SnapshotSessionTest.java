package com.zendeno.core.session.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.session.SessionFactory;
import com.zendeno.core.session.event.SessionEvent;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.event.SessionEventType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening a heap dump the way the GUI does, and asking it questions through requests.
 */
public class SnapshotSessionTest {

    /**
     * Three instances are held in a static list while the heap is dumped.
     */
    static final List HELD = new ArrayList();

    static class Marker {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LinkedBlockingQueue events = new LinkedBlockingQueue();

    private SessionEvent nextEvent(SessionEventType type) throws InterruptedException {
        while (true) {
            SessionEvent event = (SessionEvent)events.poll(120, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no " + type + " event");
            }
            if (event.getType() == SessionEventType.UNRECOVERABLE_ERROR) {
                throw new AssertionError(((ErrorResponse)event.getResponse()).getError());
            }
            if (event.getType() == type) {
                return event;
            }
        }
    }

    @Test
    public void opensHeapDumpAndAnswersRequests() throws Exception {
        for (int i = 0; i < 3; i++) {
            HELD.add(new Marker());
        }
        File dump = new File(folder.getRoot(), "test.hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);

        LoadedModel model = new LoadedModel(null, null);
        SnapshotSession session = SessionFactory.openSnapshot(new QueueListener(), false, dump, 31 | 0x60, null, model, null, false, EngineType.NONE, null);
        assertTrue(session.isValid());
        assertFalse(session.hasCpuData());
        session.connect();
        nextEvent(SessionEventType.CONNECTION_ESTABLISHED);
        assertTrue(nextEvent(SessionEventType.DATA_AVAILABLE).getResponse() instanceof HeapDumpResponse);
        assertTrue(session.isActive());

        int classesId = session.send(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(0, false));
        Response response = nextEvent(SessionEventType.DATA_AVAILABLE).getResponse();
        assertEquals(classesId, response.getRequestId());
        long markers = 0;
        for (Iterator i = ((ClassesResponse)response).getClassStats().iterator(); i.hasNext(); ) {
            HeapClassStats stats = (HeapClassStats)i.next();
            CodeLocation location = (CodeLocation)model.getClassIndex().get(((Long)stats.getClassIds().iterator().next()).longValue());
            if (location != null && location.getName().equals(Marker.class.getName())) {
                markers = stats.getInstanceCount();
            }
        }
        assertEquals(3, markers);

        // A heap dump has no telemetry: the request is answered with an error carrying its id.
        int telemetryId = session.send(RequestType.TELEMETRY_DATA);
        response = nextEvent(SessionEventType.DATA_AVAILABLE).getResponse();
        assertEquals(telemetryId, response.getRequestId());
        assertTrue(response instanceof ErrorResponse);

        session.shutdown(false);
        assertFalse(session.isActive());
    }

    @Test
    public void fileOfUnknownFormatGivesInvalidSession() throws Exception {
        File file = folder.newFile("text.hprof");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a heap dump".getBytes("US-ASCII"));
        out.close();
        SnapshotSession session = SessionFactory.openSnapshot(new QueueListener(), false, file, 31, null, null, null, false, EngineType.NONE, null);
        assertFalse(session.isValid());
    }

    /**
     * Collects the events of the session.
     */
    class QueueListener implements SessionEventListener {

        public void onCoreEvent(SessionEvent event) {
            events.add(event);
        }
    }
}
