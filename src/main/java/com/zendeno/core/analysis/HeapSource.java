package com.zendeno.core.analysis;

import com.zendeno.agent.records.AgentRecord;
import com.zendeno.core.session.Session;
import com.zendeno.core.session.model.StoredEntry;
import com.zendeno.core.session.model.SymbolTable;

import java.io.File;
import java.io.IOException;

/**
 * A store of entries that can be read back and appended, together with its symbol table and
 * backing file.
 */
public interface HeapSource {

	/**
	 * Marker for an index that is not set.
	 */
	public static final int NONE = -1;

	public int getIndexCount();

	public StoredEntry readEntry(Session s, AgentRecord prev) throws IOException;

	public boolean matches(Session s, AgentRecord prev);

	public void writeEntry(StoredEntry e) throws IOException;

	public SymbolTable getSymbols();

	public File getFile2();

	public void close2() throws IOException;
}
