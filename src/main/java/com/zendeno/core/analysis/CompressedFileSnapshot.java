/*
 * Analyzes a heap dump that may be gzip-compressed by first inflating it into a plain file, which
 * the base analysis then reads. resolveFile detects compressed input by name or content and writes
 * the output into the analysis folder or a temp file. It then replaces the base's endTime with the
 * inflated length and keeps the compressed length for getEndTime. getDumpFile keeps pointing at
 * the compressed source, and dispose removes the temp file after the base has disposed. Requests
 * go to the base first; this class only adds the probe descriptions reply and accepts every
 * request.
 */
package com.zendeno.core.analysis;

import com.zendeno.agent.protocol.Message;
import com.zendeno.agent.util.TempDirectory;
import com.zendeno.core.cache.CacheFactory;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.comm.response.ProbeDescriptionsReply;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.util.io.IoUtil;
import com.zendeno.core.util.io.ProgressInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class CompressedFileSnapshot extends HeapAnalysisBase {
	/**
	 * The compressed input, set only when resolveFile takes the compressed branch; otherwise
	 * getDumpFile defers to the base.
	 */
	private File sourceFile;
	private File tempFile; // only set if there is no analysis folder
	/**
	 * Compressed length, saved before endTime is replaced; null until a decompression with
	 * progress has finished.
	 */
	private Long originalLength;

	// ---------------------------------------------------------------------------------------------------------------------------------	

	protected CompressedFileSnapshot(File sourceFile, AnalysisSession agent, AddressMapper mapper, int maxLength, RecordReader lookup, boolean keepReferences, boolean keepFiles, CacheFactory probe) {
		// The base receives 0 and the source file's length; for compressed input that length is
		// the compressed size until resolveFile replaces it.
		super(sourceFile, 0L, sourceFile.length(), agent, mapper, maxLength, lookup, keepReferences, keepFiles, probe);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	protected File resolveFile(File sourceFile, boolean showProgress) throws IOException {

		File file;

		// Input counts as compressed when the name ends in .gz or .hpz, or when IoUtil detects it
		// from the file; otherwise the base resolves the file unchanged.
		if (sourceFile.getName().endsWith(".gz") || sourceFile.getName().endsWith(".hpz") || IoUtil.isCompressed(sourceFile)) {
			this.sourceFile = sourceFile;

			// Without an analysis folder the uncompressed data goes to a temp file, which dispose
			// deletes.
			if (this.getAnalysisFolder() == null) {
				file = File.createTempFile("jpun", ".hprof", TempDirectory.get());
                this.tempFile = file;
			} else {
				// With an analysis folder the output is named uncompressed.dat inside it and is
				// not held in tempFile, so dispose leaves it in place.
				file = new File(this.getAnalysisFolder(), "uncompressed.dat");
			}

			// The inflating copy and the length swap happen only when showProgress is true.
			if (showProgress) {
				long totalLen = sourceFile.length();

				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
						InputStream in = new GZIPInputStream(new BufferedInputStream(new ProgressInputStream(new FileInputStream(sourceFile), new DecompressProgress(this, totalLen))))) {
					IoUtil.copy(in, out);
				} catch (Throwable t) {
					// Any failure removes the partial output before rethrowing, so no truncated
					// dump is left behind.
					file.delete();
					throw t;
				}

				// Order matters: the compressed length is saved before endTime becomes the
				// inflated length, so 40 MB compressed and 200 MB inflated gives originalLength 40
				// MB and endTime 200 MB.
				this.originalLength = this.endTime;

				this.endTime = file.length();
			}
		} else {
			file = super.resolveFile(sourceFile, showProgress);
		}

		return file;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected File getDumpFile() {
		return this.sourceFile != null ? this.sourceFile : super.getDumpFile();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected long getEndTime() {
		// Reports the compressed length once decompression has run, and the base value otherwise.
		return this.originalLength != null ? originalLength.longValue() : super.getEndTime();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void dispose() throws IOException {
		super.dispose();
		
		if (this.tempFile != null) {
			// If deletion fails, removal is deferred to JVM exit.
			if (!this.tempFile.delete()) {
				this.tempFile.deleteOnExit();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	protected Response dispatch(RequestType cmdType, Message agent) throws IOException {
		Response reply;

		// The base handles a request first, and a non-null reply ends the dispatch.
		reply = super.dispatch(cmdType, agent);

		if (reply != null) {
			return reply;
		}

		switch (cmdType) {
			case GET_PROBE_DESCRIPTIONS:
				// This is the only request type added here; any other type the base leaves
				// unanswered yields null.
				return new ProbeDescriptionsReply(true);
		}

		return null;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	public void writeEntry(Response agent) {
		// ignore
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	public boolean matches(RequestType cmdType, Message agent) {
		// Every request type and message is accepted.
		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

}
