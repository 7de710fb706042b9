package com.zendeno.core.analysis;

import com.zendeno.agent.remote.RemoteAgent;
import com.zendeno.agent.util.TempDirectory;
import com.zendeno.core.probes.ProbeConfig;
import com.zendeno.core.protocol.Command;
import com.zendeno.core.protocol.replies.ProbeDescriptionsReply;
import com.zendeno.core.protocol.replies.Reply;
import com.zendeno.core.protocol.session.SessionContext;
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

/**
 * A snapshot whose file may be gzip compressed and then gets decompressed before analysis.
 */
public abstract class CompressedFileSnapshot extends HeapAnalysisBase {
	private File sourceFile;
	/**
	 * A temporary file is deleted on close; a file in the analysis folder is kept.
	 */
	private File tempFile; // only set if there is no analysis folder
	private Long originalLength;

	// ---------------------------------------------------------------------------------------------------------------------------------	

	protected CompressedFileSnapshot(File sourceFile, SessionContext agent, AddressMapper mapper, int maxLength, RecordReader lookup, boolean keepReferences, boolean keepFiles, ProbeConfig probe) {
		super(sourceFile, 0L, sourceFile.length(), agent, mapper, maxLength, lookup, keepReferences, keepFiles, probe);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	protected File resolveFile(File sourceFile, boolean showProgress) throws IOException {

		File file;

		// A file counts as compressed by its extension or by its content.
		if (sourceFile.getName().endsWith(".gz") || sourceFile.getName().endsWith(".hpz") || IoUtil.isCompressed(sourceFile)) {
			this.sourceFile = sourceFile;

			// Without an analysis folder the uncompressed data goes to a temp file, which close2
			// deletes.
			if (this.getAnalysisFolder() == null) {
				file = File.createTempFile("jpun", ".hprof", TempDirectory.get());
                this.tempFile = file;
			} else {
				file = new File(this.getAnalysisFolder(), "uncompressed.dat");
			}

			// Decompression only happens when showProgress is set; otherwise the returned file is
			// not written here.
			if (showProgress) {
				long totalLen = sourceFile.length();

				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
						InputStream in = new GZIPInputStream(new BufferedInputStream(new ProgressInputStream(new FileInputStream(sourceFile), new DecompressProgress(this, totalLen))))) {
					IoUtil.copy(in, out);
				} catch (Throwable t) {
					// A partial output is removed on any failure before the error is passed on.
					file.delete();
					throw t;
				}

				// Keeps the compressed length for getEndTime, then switches endTime to the
				// uncompressed size used for reading.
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
		// Reports the compressed source file, not the decompressed copy, once one has been made.
		return this.sourceFile != null ? this.sourceFile : super.getDumpFile();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected long getEndTime() {
		return this.originalLength != null ? originalLength.longValue() : super.getEndTime();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void close2() throws IOException {
		super.close2();
		
		if (this.tempFile != null) {
			// If deletion fails, for example because the file is still open, it is deleted when
			// the JVM exits.
			if (!this.tempFile.delete()) {
				this.tempFile.deleteOnExit();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	public Reply handleCommand(Command cmdType, RemoteAgent agent) throws IOException {
		Reply reply;

		// The base class gets the first chance to reply; only a null reply falls through.
		reply = super.handleCommand(cmdType, agent);

		if (reply != null) {
			return reply;
		}

		switch (cmdType) {
			case GET_PROBE_DESCRIPTIONS:
				// Probe descriptions are answered locally with a fixed reply.
				return new ProbeDescriptionsReply(true);
		}

		return null;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	public void writeEntry(Reply agent) {
		// ignore
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

	@Override
	public boolean matches(Command cmdType, RemoteAgent agent) {
		// Accepts every command.
		return true;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------	

}
