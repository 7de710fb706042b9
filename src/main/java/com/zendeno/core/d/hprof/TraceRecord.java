/*
 * Reads one stack trace record: its trace and thread serials, followed by a checked count of frame
 * ids.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.analysis.io.DataStream;

import java.io.IOException;

class TraceRecord {
   int traceSerial;
   int threadSerial;
   long[] frameIds;

   TraceRecord(DataStream input) throws IOException {
      this.traceSerial = input.readInt();
      this.threadSerial = input.readInt();
      int frameCount = input.readInt();
      // Rejects negative counts and counts whose ids would pass the stream end: 3 frames of 8-byte
      // ids need 24 bytes left. The long product cannot overflow int.
      if(frameCount < 0 || (long)frameCount * input.getIdSize() > input.length() - input.getPosition()) {
         throw new IOException("Invalid format");
      }

      this.frameIds = new long[frameCount];

      for(int i = 0; i < this.frameIds.length; ++i) {
         this.frameIds[i] = input.readId();
      }

   }
}
