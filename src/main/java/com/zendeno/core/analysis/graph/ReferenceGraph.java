package com.zendeno.core.analysis.graph;

import com.zendeno.agent.util.TempDirectory;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.scan.ScanRecord;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.list.IntArrayList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;

/**
 * The references between the objects of an analysis. While the dump is read, every reference is
 * added with addReference; the referrer -2 stands for a GC root. finish then builds, for every
 * object, the list of the objects that refer to it, which is kept in the analysis folder as
 * incoming.dat. A weak reference is held as -3 - referrer, so it can be left out when iterating.
 */
public class ReferenceGraph {
	private static final String FILE_NAME = "incoming.dat";

	final HeapAnalysisBase analysis;
	private File edgeFile;
	private DataOutputStream edgeOutput;
	private BitSet liveObjects;
	private int[] starts;
	private int[] referrers;

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Reads the references of a stored analysis if its folder holds them.
	 */
	public ReferenceGraph(HeapAnalysisBase analysis) throws IOException {
		this.analysis = analysis;
		File folder = analysis.getAnalysisFolder();
		if (folder != null && new File(folder, FILE_NAME).isFile()) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(folder, FILE_NAME))));
			try {
				this.starts = readInts(in);
				this.referrers = readInts(in);
			} finally {
				in.close();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public void addReference(int from, int to, boolean weak) throws IOException {
		// Null and unknown targets are negative and are not recorded.
		if (to < 0) {
			return;
		}
		// The edge file is only made on the first reference, so a graph without references never
		// creates one.
		if (this.edgeOutput == null) {
			this.edgeFile = File.createTempFile("jref", ".dat", TempDirectory.get());
			this.edgeOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this.edgeFile)));
		}
		// Only object referrers are marked weak; roots keep -2. A weak reference from object 5 is
		// stored as -8, and from object 0 as -3.
		this.edgeOutput.writeInt(weak && from >= 0 ? -3 - from : from);
		this.edgeOutput.writeInt(to);
		// Counted for every added reference, before finish drops referrers that are not live or
		// repeated.
		if (this.analysis.getObjectMap() != null) {
			this.analysis.getObjectMap().increment(to);
		}
	}

	/**
	 * The objects that are still alive after unreferenced objects were removed. References from
	 * other objects are dropped by finish.
	 */
	public void setRoots(BitSet liveObjects) {
		// Takes effect only if set before finish; with null, every referrer is kept.
		this.liveObjects = liveObjects;
	}

	public void flush() throws IOException {
		if (this.edgeOutput != null) {
			this.edgeOutput.flush();
		}
	}

	/**
	 * Builds the referrer lists from the added references, each referrer once per object.
	 */
	public void finish() throws IOException {
		int count = this.analysis.getObjectTotal();
		// Object i gets the range starts[i] to starts[i + 1]; without any references all ranges
		// stay empty.
		this.starts = new int[count + 1];
		if (this.edgeOutput == null) {
			this.referrers = new int[0];
			return;
		}
		// Closing flushes the buffered edges to disk before they are read back; after this, close
		// no longer deletes the file.
		this.edgeOutput.close();
		this.edgeOutput = null;
		try {
			// the first pass counts the referrers of each object, the second one fills them in
			DataInputStream in = openEdges();
			try {
				// Each edge is two ints, read until the file has no bytes left.
				while (in.available() > 0) {
					int from = in.readInt();
					int to = in.readInt();
					if (isKept(from)) {
						// Counted at to + 1, so the running sum below turns starts[to] into the
						// first slot of to. Every target must be below the object total.
						this.starts[to + 1]++;
					}
				}
			} finally {
				in.close();
			}
			// Counts 2, 0, 3 for objects 0 to 2 become starts 0, 2, 2, 5.
			for (int i = 0; i < count; i++) {
				this.starts[i + 1] += this.starts[i];
			}
			// Number of referrers written so far per object, as the offset into its range.
			int[] fill = new int[count];
			this.referrers = new int[this.starts[count]];
			in = openEdges();
			try {
				while (in.available() > 0) {
					int from = in.readInt();
					int to = in.readInt();
					if (isKept(from)) {
						this.referrers[this.starts[to] + fill[to]++] = from;
					}
				}
			} finally {
				in.close();
			}
		} finally {
			// If the file cannot be deleted now, it is removed when the JVM exits.
			if (!this.edgeFile.delete()) {
				this.edgeFile.deleteOnExit();
			}
		}
		// Both passes keep the same edges, so every range is filled exactly.
		removeDuplicates(count);
	}

	private DataInputStream openEdges() throws IOException {
		return new DataInputStream(new BufferedInputStream(new FileInputStream(this.edgeFile), 1 << 16));
	}

	private boolean isKept(int from) {
		int referrer = from <= -3 ? -3 - from : from;
		return this.liveObjects == null || referrer < 0 || this.liveObjects.get(referrer);
	}

	private void removeDuplicates(int count) {
		// Ranges are compacted in place; target never passes j, so nothing is overwritten before
		// it is read.
		int target = 0;
		int start = 0;
		for (int i = 0; i < count; i++) {
			// The old end is read before starts[i + 1] is overwritten in the next round, and the
			// old start is carried in start.
			int end = this.starts[i + 1];
			// Sorted, weak entries come first, then roots, then plain referrers; weak and plain
			// references from one referrer differ and both stay.
			Arrays.sort(this.referrers, start, end);
			this.starts[i] = target;
			for (int j = start; j < end; j++) {
				if (j == start || this.referrers[j] != this.referrers[j - 1]) {
					this.referrers[target++] = this.referrers[j];
				}
			}
			start = end;
		}
		this.starts[count] = target;
		if (target < this.referrers.length) {
			// Shrinks the array only when duplicates were removed.
			this.referrers = Arrays.copyOf(this.referrers, target);
		}
	}

	/**
	 * Iterates over the objects referring to the object, or over the objects it refers to. Weak
	 * references are only included on request.
	 */
	public IntIterator openIterator(int index, boolean includeWeak, boolean outgoing) throws IOException {
		IntArrayList result = new IntArrayList();
		if (outgoing) {
			this.analysis.readValues(index, new ReferenceLister(result, includeWeak));
		} else if (this.starts != null && index >= 0 && index + 1 < this.starts.length) {
			for (int i = this.starts[index]; i < this.starts[index + 1]; i++) {
				int referrer = this.referrers[i];
				if (referrer <= -3) {
					if (includeWeak) {
						result.add(-3 - referrer);
					}
				} else {
					// Roots are listed as -2 among the referrers.
					result.add(referrer);
				}
			}
		}
		return result.iterator();
	}

	/**
	 * The number of references of the object to other objects.
	 */
	public int getReferenceCount(int index) {
		return this.analysis.getFieldCount(index);
	}

	public boolean isReferenced(int index, ScanRecord record) {
		// Decided by the count in the record, as ObjectIndex counted it.
		return record.getIncomingCount() > 0;
	}

	public void save() throws IOException {
		File folder = this.analysis.getAnalysisFolder();
		// Nothing is written before finish or a load; the file holds starts, then referrers, each
		// preceded by its length.
		if (folder != null && this.starts != null) {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(folder, FILE_NAME))));
			try {
				writeInts(out, this.starts);
				writeInts(out, this.referrers);
			} finally {
				out.close();
			}
		}
	}

	public void close() {
		// The edge file still exists only if finish did not run.
		if (this.edgeOutput != null) {
			try {
				this.edgeOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.edgeOutput = null;
			this.edgeFile.delete();
		}
		this.starts = null;
		this.referrers = null;
	}

	private static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		out.writeInt(values.length);
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Collects the references of one object.
	 */
	private static class ReferenceLister extends ValueVisitor {
		final IntArrayList result;
		final boolean includeWeak;

		ReferenceLister(IntArrayList result, boolean includeWeak) {
			this.result = result;
			this.includeWeak = includeWeak;
		}

		@Override
		public boolean visitReference(int id, int index, boolean weak) throws IOException {
			// a null reference field is visited as -1
			if (id >= 0 && (this.includeWeak || !weak)) {
				this.result.add(id);
			}
			return true;
		}
	}
}
