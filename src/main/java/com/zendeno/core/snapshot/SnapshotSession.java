/*
 * Opens a snapshot file through a reader made by SnapshotReaderFactory and fills a LoadedModel on
 * demand. Classes, thread descriptions, telemetry and probe telemetry are each loaded on first
 * request and marked with a flag so that later calls send nothing. Probe telemetry is cut into
 * segments from each probe's record list, and block values are assigned column by column with
 * times shifted by the snapshot duration. Reader progress is forwarded to an optional
 * ProgressListener.
 */
package com.zendeno.core.snapshot;

import com.zendeno.agent.probe.Owner;
import com.zendeno.agent.probe.Probe;
import com.zendeno.agent.probe.ProbeInfo;
import com.zendeno.agent.probe.structures.ProbeRecord;
import com.zendeno.agent.protocol.Message;
import com.zendeno.agent.util.data.telemetry.TelemetryValues;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.ProbeDescriptionsReply;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.LoadedRecord;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.model.Loadable;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.model.ProbeColumn;
import com.zendeno.core.model.ProbeEntry;
import com.zendeno.core.model.ThreadEntry;
import com.zendeno.core.model.telemetry.ProbeSegment;
import com.zendeno.core.model.telemetry.TelemetryListener;
import com.zendeno.core.protocol.SnapshotData;
import com.zendeno.core.protocol.SnapshotReader;
import com.zendeno.core.protocol.SnapshotReaderFactory;
import com.zendeno.core.protocol.events.ProgressEvent;
import com.zendeno.core.protocol.events.ProgressListener;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.protocol.files.FileChecker;
import com.zendeno.core.protocol.responses.ProbeTelemetries;
import com.zendeno.core.protocol.responses.ProbeTelemetry;
import com.zendeno.core.protocol.responses.ThreadDescriptions;
import com.zendeno.core.session.event.SessionEvent;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.response.ClassCountResponse;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Blocking facade over a SnapshotReader: each request resets a one-shot latch, the reader answers
 * through onCoreEvent on its own thread, and the caller waits until DATA_AVAILABLE or
 * UNRECOVERABLE_ERROR counts the latch down. Only one request can be outstanding at a time,
 * because lastResult, currentCommand and loadLatch are shared.
 */
public class SnapshotSession implements Owner, SessionEventListener, Loadable {
	private final EngineType loadMode;
	private final File tempFile;
	private ProgressListener progressListener;
	private File snapshotFile;
	private SnapshotReader reader;
	private LoadedModel model;
	private CountDownLatch loadLatch;
	private volatile boolean failed = false;
	private volatile Response lastResult;
	private boolean threadsLoaded = false;
	private boolean classesLoaded = false;
	private boolean telemetryLoaded = false;
	private boolean probesLoaded = false;
	private volatile RequestType currentCommand;

	public static SnapshotSession open(File snapshotFile, HeapDumpOptions propertySet) throws SnapshotException {
		// Uses a fixed probe mask, full loading, EngineType.NONE, and no temp file or progress
		// listener.
		return openWithOptions(snapshotFile, 31, false, EngineType.NONE, null, propertySet, null);
	}

	public static SnapshotSession openWithOptions(File snapshotFile, int probeMask, boolean partial, EngineType loadMode, File tempFile, HeapDumpOptions propertySet, ProgressListener progressListener) throws SnapshotException {
		// Validity is checked before any reader is created, so a bad file fails without starting
		// one.
		if (!FileChecker.isValid(snapshotFile)) {
			throw new SnapshotException("The snapshot file\n\n" + snapshotFile.getPath() + "\n\nis corrupted.");
		}

		SnapshotSession session = new SnapshotSession(snapshotFile, loadMode, tempFile, progressListener);
		session.loadSnapshot(probeMask, propertySet, partial);
		return session;
	}

	private SnapshotSession(File snapshotFile, EngineType loadMode, File tempFile, ProgressListener progressListener) {
		this.snapshotFile = snapshotFile;
		this.loadMode = loadMode;
		this.tempFile = tempFile;
		this.progressListener = progressListener;
		model = new LoadedModel(null, this);
	}

	public File getSnapshotFile() {
		return snapshotFile;
	}

	public LoadedModel getModel() {
		return model;
	}

	@Override
	public SnapshotData getSnapshot() {
		return reader.getSnapshot();
	}

	public HeapContext getHeapClasses() {
		return reader.getClassIndex();
	}

	public ClassCountResponse getInstanceTable() {
		return reader.getInstanceTable();
	}

	public Map getProbes() {
		return reader.getProbeMap();
	}

	public Collection getProbeValues() {
		return reader.getProbeIndex().values();
	}

	public Probe getProbe(String id) {
		return (Probe)reader.getProbeIndex().get(id);
	}

	public List getThreadList() {
		if (reader.getThreadEntries() == null) {
			// This blocks until the reader replies, then asks the reader again. The result can
			// still be null.
			execute(RequestType.TELEMETRY_DATA, null);
		}

		return reader.getThreadEntries();
	}

	public void close() {
		try {
			reader.shutdown(true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void loadSnapshot(int probeMask, HeapDumpOptions propertySet, boolean partial) throws SnapshotException {
		// A null result from the factory means the file format was not recognised.
		reader = SnapshotReaderFactory.create(this, partial, snapshotFile, probeMask, model, null, propertySet, false, loadMode, tempFile);
		if (reader == null) {
			throw new SnapshotException("The file\n\n" + snapshotFile.getPath() + "\n\ndoes not have a valid snapshot file format.");
		} else {
			// The latch is reset before start so that an event arriving at once counts down this
			// latch and not an older one.
			resetLatch();
			reader.start();
			awaitLatch();
			if (failed) {
				throw new SnapshotException("The snapshot file\n\n" + snapshotFile.getPath() + "\n\ncould not be loaded.");
			}
		}
	}

	public void loadClasses() {
		if (!classesLoaded) {
			execute(RequestType.GET_CLASSES, null);
			// The flag is set only after execute returns, so if execute throws, a later call tries
			// again.
			classesLoaded = true;
		}
	}

	public void loadThreadDescriptions() {
		if (!threadsLoaded) {
			ThreadDescriptions threadDescriptions = (ThreadDescriptions)execute(RequestType.THREAD_DESCRIPTIONS, null);
			applyThreadDescriptions(threadDescriptions);
		}
	}

	private void applyThreadDescriptions(ThreadDescriptions threadDescriptions) {
		// The guard is repeated because descriptions can also arrive unasked through
		// handleDataAvailable on the reader's thread. Known threads are updated by id and new ones
		// are appended.
		if (!threadsLoaded) {
			addLoadedRecords(threadDescriptions.getRecords());
			List<ThreadEntry> threadEntries = model.getThreads();

			for (ThreadInfo threadDescription : (Set<ThreadInfo>) threadDescriptions.getDescriptions()) {
				Long id = threadDescription.getThreadId();
				ThreadEntry entry = model.findThread(id);
				if (entry != null) {
					entry.update(threadDescription);
				} else {
					threadEntries.add(new ThreadEntry(threadDescription));
				}
			}

			threadsLoaded = true;
		}
	}

	public void loadTelemetry() {
		if (!telemetryLoaded) {
			TelemetryData telemetryData = (TelemetryData)execute(RequestType.TELEMETRY_DATA, null);
			TelemetryListener[] listeners = model.getTelemetryListeners();
			ViewEvent event = new ViewEvent(this, telemetryData);

			for (TelemetryListener listener : listeners) {
				listener.handle(event);
			}

			// Listeners are notified before the records are added to the model.
			addLoadedRecords(telemetryData.getRecords());
			telemetryLoaded = true;
		}
	}

	private void addLoadedRecords(LoadedRecord[] records) {
		model.getLoadedRecords().addAll(Arrays.asList(records));
	}

	public void loadProbeTelemetry() {
		if (!probesLoaded) {
			// The reply is not used here. This request is sent before the telemetry request and
			// before getProbeValues is read.
			execute(RequestType.GET_PROBE_DESCRIPTIONS, null);
			ProbeTelemetries data = (ProbeTelemetries)execute(RequestType.GET_PROBE_TELEMETRIES_DATA, null);

			for (Probe probe : (Collection<Probe>) getProbeValues()) {
				String name = probe.getName();
				ProbeEntry entryModel = model.getProbeEntry(name, probe);
				ProbeTelemetry block = this.findProbeBlock(name, data);
				if (block != null) {
					List segments = entryModel.getSegments();
					// Segments are built once per probe entry, and later loads reuse them.
					if (segments.isEmpty()) {
						this.attachProbeSegments(segments, this.telemetriesOf(probe));
					}

					// For example, a duration of 50000 adds 5 to every time offset.
					int timeShift = (int)(this.getDuration() / 10000L);
					// The times array is shared by every probe block in this response, so each
					// probe shifts its own copy.
					int[] times = data.getTimes().getOffsets().clone();

					for(int i = 0; i < times.length; ++i) {
						times[i] += timeShift;
					}

					// the columns of all segments follow each other in the block's values
					int block_ColIndex = 0;

					for (ProbeSegment segment : (List<ProbeSegment>) segments) {
						LinkedHashMap segmentColumns = segment.getColumns();
						TelemetryValues[] telemetryValues = block.getValues();
						int columnCount = segmentColumns.size();

						for(int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
							TelemetryValues values = telemetryValues[block_ColIndex + columnIndex];
							// get autoboxes the index to an Integer, so it finds a column only
							// when the map is keyed by Integer positions.
							ProbeColumn segmentColumn = (ProbeColumn)segmentColumns.get(columnIndex);
							segmentColumn.addValues(values.getValues(), times, block.getTimeBase());
						}

						// With segments of 3 and 2 columns, the first reads block values 0 to 2
						// and the second reads values 3 to 4.
						block_ColIndex += columnCount;
					}
				}
			}

			probesLoaded = true;
		}
	}

	private List telemetriesOf(Probe probe) {
		return probe.getTelemetries();
	}

	/**
	 * A kind-0 record opens a new segment and is not added to it; its flag marks that segment as a
	 * continuation. Records before the first kind-0 each become a one-record segment. For example,
	 * kinds 1, 0(flagged), 1, 1, 0, 1 give [r0], then [r2, r3] as a continuation, then [r5].
	 */
	private void attachProbeSegments(List allSegments, List records) {
		List<ProbeRecord> segment = null;
		boolean inContinuation = false;

		for (ProbeRecord record : (List<ProbeRecord>) records) {
			if (record.getKind() == 0) {
				this.flushSegment(segment, allSegments, inContinuation);
				segment = new ArrayList();
				inContinuation = record.isFlagged();
			} else if (segment != null) {
				segment.add(record);
			} else {
				this.addSegment(allSegments, Collections.singletonList(record), inContinuation);
				inContinuation = false;
			}
		}

		this.flushSegment(segment, allSegments, inContinuation);
	}

	private void flushSegment(List segmentRecords, List allSegments, boolean inContinuation) {
		if (segmentRecords != null) {
			this.addSegment(allSegments, segmentRecords, inContinuation);
		}

	}

	private void addSegment(List allSegments, List segmentRecords, boolean isContinuation) {
		allSegments.add(new ProbeSegment(segmentRecords, isContinuation, this.getReader()));
	}

	/**
	 * Returns the first block with that name, or null, in which case the probe gets no values.
	 */
	private ProbeTelemetry findProbeBlock(String probeName, ProbeTelemetries data) {
		for (ProbeTelemetry block : (List<ProbeTelemetry>) data.getBlocks()) {
			if (block.getName().equals(probeName)) {
				return block;
			}
		}

		return null;
	}

	public Response execute(RequestType command, Message d) {
		// Result, failure and latch are reset before the request, so a reply to this command
		// cannot be confused with the last one. An ErrorResponse whose isError is false leaves
		// both unset, so execute returns null.
		lastResult = null;
		failed = false;
		currentCommand = command;
		resetLatch();
		reader.request(command, d);
		awaitLatch();
		if (failed) {
			throw new RuntimeException("an error occurred during execution of command " + command.getName());
		} else {
			return lastResult;
		}
	}

	public long getDuration() {
		return reader.getDuration();
	}

	public long getHeapSize() {
		return reader.getHeapSize();
	}

	private void resetLatch() {
		loadLatch = new CountDownLatch(1);
	}

	private void awaitLatch() {
		try {
			// An interrupt only prints the trace and ends the wait, so the caller goes on with
			// whatever lastResult and failed hold.
			loadLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCoreEvent(SessionEvent event) {
		switch(event.getType()) {
			case DATA_AVAILABLE:
				handleDataAvailable(event);
				break;
			case PROGRESS_INFO:
				handleProgress(event);
				break;
			case UNRECOVERABLE_ERROR:
				// failed is written before countDown, so the released waiter sees it.
				failed = true;
				loadLatch.countDown();
				break;
			default:
				break;
		}

	}

	private void handleDataAvailable(SessionEvent event) {
		Response result = event.getResponse();
		// Probe description replies that arrive during another command are dropped without
		// releasing the latch, so the waiter keeps waiting for its own reply.
		if (currentCommand != RequestType.GET_PROBE_DESCRIPTIONS && result instanceof ProbeDescriptionsReply) {
			return;
		}

		if (currentCommand != RequestType.THREAD_DESCRIPTIONS && result instanceof ThreadDescriptions) {
			// Unrequested thread descriptions are applied to the model and do not release the
			// latch.
			applyThreadDescriptions((ThreadDescriptions)result);
			return;
		}

		if (result instanceof ErrorResponse) {
			failed = result.isError();
		} else {
			lastResult = result;
		}

		loadLatch.countDown();
	}

	private void handleProgress(SessionEvent event) {
		if (progressListener != null) {
			// Progress events are dropped when no listener was given.
			progressListener.progressChanged(new ProgressEvent(this, event.getRequestId(), event.getProgressInfo(), event.getPercent(), event.getDetail()));
		}

	}

	public boolean isPartial() {
		return reader.isPartial();
	}

	public SnapshotReader getReader() {
		return reader;
	}

	public String getProbeName(int probeId) {
		ProbeInfo desc = reader.getProbeInfo(probeId);
		// Returns null for an unknown probe id.
		return desc == null ? null : desc.getName();
	}

	@Override
	public ProbeInfo getProbeDescriptor(int probeId) {
		return reader.getProbeInfo(probeId);
	}
}
