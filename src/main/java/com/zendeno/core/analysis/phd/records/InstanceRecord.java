/*
 * Decodes one instance record from a PHD heap dump stream. It picks one of three header forms by
 * kind code, then reads or skips that number of outgoing references. The first form names the
 * class by index into recently seen addresses, with the count packed into the kind code. The
 * second packs the count too but gets the class id from openSetStorage. The third reads a flag
 * byte and a four-byte count. Body size is taken from the class's instance size when getSource
 * finds one.
 */
package com.zendeno.core.analysis.phd.records;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.phd.PhdSnapshot;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.InstanceBase;

import java.io.IOException;

public class InstanceRecord extends InstanceBase {

  public InstanceRecord() {
    super(null, null);

    setPendingRead(false);
  }

  @Override
  public void read(HeapAnalysisBase snapshot0, DetailLevel detailLevel, ObjectHandler hierarchy, boolean hasElementCount, RecordKind recordKind) throws IOException {
    PhdSnapshot phdSnapshot = (PhdSnapshot) snapshot0;
    store = phdSnapshot.getHeapIndex();

    int count;
    int elementSize;
    int kindCode = recordKind.kindCode;
    // instance of previously dumped class
    if ((kindCode & 0x80) > 0) {
      // Example: kind code 0xAD gives reference id 1, count 1, address size 1 and element size
      // code 1, so one 2-byte reference follows.
      int referenceId = (kindCode & 0x60) >>> 5;
      classId = phdSnapshot.getRecentAddress(referenceId);
      count = (kindCode & 0x18) >>> 3;
      int addressSize = (kindCode & 4) >>> 2;
      elementSize = (kindCode & 3);
      address = phdSnapshot.readAddress(addressSize, true);

      phdSnapshot.skipHeaderPadding(false);

    } else if ((kindCode & 0x40) > 0) {
      // This form allows a count of 0 to 7, from three bits, against 0 to 3 in the form above.
      count = (kindCode & 0x38) >>> 3;
      int addressSize = (kindCode & 4) >>> 2;
      elementSize = (kindCode & 3);
      address = phdSnapshot.readAddress(addressSize, true);
      classId = phdSnapshot.openSetStorage();

      phdSnapshot.skipHeaderPadding(false);
      
    } else {
      int flags = store.readUnsignedByte();
      int addressSize = (flags & 0xc0) >>> 6;
      elementSize = (flags & 0x30) >>> 4;
      boolean padAddresses = (flags & 2) > 0;

      address = phdSnapshot.readAddress(addressSize, true);
      classId = phdSnapshot.openSetStorage();

      phdSnapshot.skipHeaderPadding(padAddresses);

      count = store.readInt();
    }

    // If the class is not found, bodySize keeps whatever value it already had.
    CodeLocation parentClass = getSource();
    if (parentClass != null) {
      bodySize = parentClass.getInstanceSize();
    }

    if (hierarchy == null) {
      // The references are skipped when there is no handler, so the stream still ends up at the
      // next record.
      store.skipBytes((1 << elementSize) * count);
    } else {
      hierarchy.visitObject(this, count);

      for (int j = 0; j < count; j++) {
        long element = phdSnapshot.readAddress(elementSize, false);

        hierarchy.visitReference(this, element, false, -1);
      }
    }
  }

  @Override
  protected void readInstanceData(ObjectHandler hierarchy) throws IOException {
    throw new UnsupportedOperationException();
  }


  @Override
  protected void readBody(ArrayVisitContext context, int maxSamples) throws IOException {
    throw new UnsupportedOperationException();
  }

}
