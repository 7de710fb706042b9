package com.zendeno.core.analysis;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.Response;

import java.io.File;
import java.io.IOException;

/**
 * An analysed heap dump that answers heap requests, together with its first response and its
 * backing file.
 */
public interface HeapSource {

	/**
	 * Marker for an index that is not set.
	 */
	public static final int NONE = -1;

	public int getVersion();

	public Response handleRequest(RequestType type, Message message) throws IOException;

	public boolean matches(RequestType type, Message message);

	public void writeEntry(Response response) throws IOException;

	public HeapDumpResponse getHeapDumpResponse();

	public File getSourceFile();

	public void dispose() throws IOException;
}
