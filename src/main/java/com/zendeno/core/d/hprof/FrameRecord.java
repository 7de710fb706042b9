/*
 * Reads one stack frame record: its frame id, method name and signature string ids, and class
 * serial.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.analysis.io.DataStream;

import java.io.IOException;

class FrameRecord {
   long frameId;
   long methodNameId;
   long methodSignatureId;
   int classSerial;

   public FrameRecord(DataStream input) throws IOException {
      this.frameId = input.readId();
      this.methodNameId = input.readId();
      this.methodSignatureId = input.readId();
      // The fourth id and the trailing int are read only to move the stream past them.
      input.readId();
      this.classSerial = input.readInt();
      input.readInt();
   }
}
