/*
 * Record reader for HPROF heap-dump records, built from class dump, instance and array readers.
 * readKind reads a one-byte kind code and maps it to a RecordType.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.analysis.RecordKind;
import com.zendeno.core.analysis.RecordReader;
import com.zendeno.core.analysis.hprof.records.HprofArrayReader;
import com.zendeno.core.analysis.hprof.records.HprofClassDumpReader;
import com.zendeno.core.analysis.hprof.records.HprofInstanceReader;
import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;

public class HprofRecordReader extends RecordReader {
   public HprofRecordReader() {
      super(new HprofClassDumpReader(), new HprofInstanceReader(), new HprofArrayReader());
   }

   @Override
   protected void readKind(DataStream input, RecordKind kind) throws IOException {
      // The raw code is kept next to the mapped kind.
      kind.kindCode = input.readUnsignedByte();
      kind.kind = this.toDumpType(kind.kindCode);
   }

   /**
    * Codes 35 and 195 both map to BYTE_ARRAY.
    */
   private RecordType toDumpType(int code) {
      switch(code) {
      case 32:
         return RecordType.CONCRETE_CLASS;
      case 33:
         return RecordType.INSTANCE_OF_CLASS;
      case 34:
         return RecordType.OBJECT_ARRAY;
      case 35:
      case 195:
         return RecordType.BYTE_ARRAY;
      default:
         // An unmapped code throws an unchecked RuntimeException, which stops the read in
         // progress.
         throw new RuntimeException("unknown hprof dump type " + code);
      }
   }
}
