package com.zendeno.core.analysis.graph;

import com.zendeno.core.analysis.scan.ScanListener;
import com.zendeno.core.analysis.scan.ScanRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One entry per object of the analysis, holding the number of references to the object that the
 * reference graph counted. It is kept in the analysis folder as map.dat and read back from there
 * when the analysis is loaded.
 */
public class ObjectIndex {
	private final File mapFile;
	private int[] incomingCounts;

	// ---------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Reads the entries from the map file if it exists, otherwise starts with count empty entries.
	 */
	public ObjectIndex(int count, File mapFile) throws IOException {
		this.mapFile = mapFile;
		// A stored map file takes precedence over count, so the size then comes from the file.
		if (mapFile != null && mapFile.isFile()) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mapFile)));
			try {
				// map.dat holds the entry count, then one int per entry, as save writes it.
				this.incomingCounts = new int[in.readInt()];
				for (int i = 0; i < this.incomingCounts.length; i++) {
					this.incomingCounts[i] = in.readInt();
				}
			} finally {
				in.close();
			}
		} else {
			// New entries all start with zero incoming references.
			this.incomingCounts = new int[count];
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	public int size() {
		return this.incomingCounts.length;
	}

	public ScanRecord getEntry(int index) {
		// A new record is made on every call; nothing is cached.
		return new ScanRecord(index, this.incomingCounts[index]);
	}

	/**
	 * The entries are held in memory, so the analysis never runs in the disk-based mode.
	 */
	public boolean isInMemory() {
		return true;
	}

	/**
	 * Scans all entries with the listener right away; the listener is told the progress in percent
	 * after every thousandth entry.
	 */
	public void addListener(ScanListener listener) throws IOException {
		int size = size();
		for (int i = 0; i < size; i++) {
			listener.onRecord(i, getEntry(i));
			// Progress goes out at entries 0, 1000, 2000 and so on; with zero entries only the
			// final 100 is sent.
			if (i % 1000 == 0) {
				// Multiplying as long keeps i * 100 from overflowing beyond about 21 million
				// entries.
				listener.onProgress((int) (i * 100L / size));
			}
		}
		listener.onProgress(100);
	}

	void increment(int index) {
		// Indexes outside the table are ignored, so references to objects without an entry are not
		// counted.
		if (index >= 0 && index < this.incomingCounts.length) {
			this.incomingCounts[index]++;
		}
	}

	/**
	 * Writes map.dat, if the analysis has a folder.
	 */
	public void save() throws IOException {
		// Without a map file nothing is written, and the counts are gone after close.
		if (this.mapFile != null) {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this.mapFile)));
			try {
				out.writeInt(this.incomingCounts.length);
				for (int i = 0; i < this.incomingCounts.length; i++) {
					out.writeInt(this.incomingCounts[i]);
				}
			} finally {
				out.close();
			}
		}
	}

	public void close() {
		// An empty array rather than null, so size returns 0 after close.
		this.incomingCounts = new int[0];
	}
}
