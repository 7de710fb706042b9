/*
 * Holds a reference's type and target address as a HeapRecord; visit throws
 * UnsupportedOperationException, so it cannot be visited as a snapshot record.
 */
package com.zendeno.core.analysis.phd.records;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.heap.ReferenceType;

import java.io.IOException;

public class ReferenceRecord extends HeapRecord {

  public ReferenceRecord(ReferenceType type, long address) {
    super();
    this.type = type;
    this.address = address;
  }


  @Override
  public void visit(HeapAnalysisBase snapshot0) throws IOException {
    throw new UnsupportedOperationException();
  }
}
