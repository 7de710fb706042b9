/*
 * Reads an HPROF heap dump file and indexes it for later walks. readDump checks the header and
 * scans every top-level record once. It keeps string texts, class dumps, frames and traces in
 * tables, and notes where each heap dump segment starts and how long it is. iterate later seeks
 * back into only those segments and hands roots and objects to a visitor. onLoaded names thread
 * roots and maps frame-bearing roots to shared method ids, while getFile and loadAnalysis save and
 * restore classes, methods, threads and segment positions in one fixed order.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.analysis.CompressedFileSnapshot;
import com.zendeno.core.analysis.DetailLevel;
import com.zendeno.core.analysis.DumpVisitor;
import com.zendeno.core.analysis.HeapRecord;
import com.zendeno.core.analysis.ObjectHandler;
import com.zendeno.core.analysis.hprof.records.HprofClassDump;
import com.zendeno.core.analysis.hprof.records.HprofRoot;
import com.zendeno.core.analysis.hprof.tags.RootTags;
import com.zendeno.core.cache.CacheFactory;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.RecordBase;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.core.mapping.MethodMapping;
import com.zendeno.agent.util.collection.ints.IntObjectHashMap;
import com.zendeno.agent.util.collection.ints.IntObjectMap;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.collections.primitive.LongArrayList;
import com.zendeno.core.util.collections.primitive.LongList;
import com.zendeno.core.util.io.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HprofHeapReader extends CompressedFileSnapshot {
   private static final String FILE_NAME = "hprof.dat";
   private static final long FOUR_GB = 4294967296L;
   /**
    * String texts keyed by the id of their tag 1 record; onLoaded swaps in an empty table once
    * method names are resolved, so getString then answers "unknown".
    */
   private HeapContext stringTable;
   private HeapContext classTable;
   private Map threadMap;
   private Map methodMap;
   private IntObjectMap classDumps;
   /**
    * Keyed by each trace's thread serial, not its trace serial; onLoaded looks traces up with a
    * root's getAllocationTime value.
    */
   private IntObjectMap traceMap;
   private HeapContext frameMap;
   public static boolean enabled = true;
   /**
    * Parallel with segmentLengths: entry i of both lists describes one segment, which starts just
    * after its record's length field.
    */
   private LongList segmentStarts;
   private LongList segmentLengths;
   private long timestamp;

   /**
    * IdentityIdMapper makes object indexes equal their addresses; initialize runs after the
    * superclass is built.
    */
   public HprofHeapReader(AnalysisSession settings, boolean primaryOption, int mode, File file, CacheFactory obfuscationMap, boolean secondaryOption) throws IOException {
      super(file, settings, new IdentityIdMapper(), 0, new HprofRecordReader(), primaryOption, secondaryOption, obfuscationMap);
      this.initialize(mode, file);
   }

   /**
    * The superclass map wins when present; otherwise one local map is created and reused, so the
    * result is never null. The two overrides below follow the same pattern for methods and
    * classes.
    */
   @Override
   public Map getPropertyMap() {
      Map threads = super.getPropertyMap();
      if(threads == null) {
         if(this.threadMap == null) {
            this.threadMap = new HashMap();
         }

         threads = this.threadMap;
      }

      return threads;
   }

   @Override
   public Map getFields() {
      Map methods = super.getFields();
      if(methods == null) {
         if(this.methodMap == null) {
            this.methodMap = new HashMap();
         }

         methods = this.methodMap;
      }

      return methods;
   }

   @Override
   public HeapContext getClassIndex() {
      HeapContext classes = super.getClassIndex();
      if(classes == null) {
         if(this.classTable == null) {
            this.classTable = new AllocationTracker();
         }

         classes = this.classTable;
      }

      return classes;
   }

   /**
    * For thread, Java frame and JNI local roots, getRetainedSize holds a frame index into the
    * root's trace and is replaced with a method id. For example, a trace of three frames and a
    * retained size of 1 reads frameIds[1]. Roots whose trace, frame or class is missing keep their
    * value.
    */
   @Override
   protected void onLoaded() throws IOException {
      // Ids start at 1, so the 0 written for roots without a name or signature never clashes with
      // a real method id.
      long nextMethodId = 1L;
      // Methods equal in name, signature and class id collapse to one entry whose value is the
      // first such MethodInfo.
      TreeMap knownMethods = new TreeMap(new MethodKeyComparator(this));

      for(HeapRecord root : (List<HeapRecord>)this.getPendingResults()) {
         if(root.getType() == ReferenceType.THREAD_OBJECT) {
            int threadObjectId = (int)root.getAddress();
            // An address of -1 has no object to read a name from, so no ThreadInfo is made.
            if(threadObjectId != -1) {
               String threadName = this.threadName(threadObjectId);
               this.getPropertyMap().put(Long.valueOf(root.getAllocationTime()), new ThreadInfo(Long.valueOf(root.getAllocationTime()), threadName));
            }
         }

         if(root.getType() == ReferenceType.THREAD_OBJECT || root.getType() == ReferenceType.JAVA_FRAME || root.getType() == ReferenceType.JNI_LOCAL) {
            TraceRecord trace = (TraceRecord)this.traceMap.get((int)root.getAllocationTime());
            // The frame index must lie from 0 to length - 1 of frameIds, else the root is left as
            // it is.
            if(trace != null && trace.frameIds.length > root.getRetainedSize() && root.getRetainedSize() >= 0L) {
               FrameRecord frame = (FrameRecord)this.frameMap.get(trace.frameIds[(int)root.getRetainedSize()]);
               if(frame != null) {
                  CodeLocation location = (CodeLocation)this.classDumps.get(frame.classSerial);
                  if(location != null) {
                     MethodMapping mapping = this.cacheFactory.mapMethod(location.getClassName(), false, (String)this.stringTable.get(frame.methodNameId), (String)this.stringTable.get(frame.methodSignatureId));
                     MethodInfo method = new MethodInfo(Long.valueOf(nextMethodId), mapping.getName(), mapping.getSignature(), location);
                     if(method.getMethodName() != null && method.getMethodSignature() != null) {
                        MethodInfo existing = (MethodInfo)knownMethods.get(method);
                        if(existing == null) {
                           this.getFields().put(method.getId(), method);
                           knownMethods.put(method, method);
                           // The counter moves only when a new method is stored, so ids run 1, 2,
                           // 3 without gaps.
                           ++nextMethodId;
                           existing = method;
                        }

                        root.setRetainedSize(existing.getId().longValue());
                        continue;
                     }

                     // Reached only when the mapped name or signature is null.
                     root.setRetainedSize(0L);
                  }
               }
            }
         }
      }

      // This must come after the loop, which still reads the string table.
      this.stringTable = new AllocationTracker();
   }

   /**
    * Returns the value of the java.lang.Thread "name" field, a char array or a String. It returns
    * "<unknown>" when the field is absent, the reference is -1, or the target is not a RecordBase.
    */
   private String threadName(int objectId) throws IOException {
      HeapObject item = this.getItemDetails(objectId);
      int nameIndex = -1;

      // Matching the defining class as well as the name keeps a subclass field also called name
      // from being taken.
      for(int i = 0; i < item.getSource().getInstanceFields().size(); ++i) {
         FieldInfo field = (FieldInfo)item.getSource().getInstanceFields().get(i);
         CodeLocation definingClass = field.getDefiningClass();
         if(definingClass != null && "java.lang.Thread".equals(definingClass.getClassName()) && "name".equals(field.getName())) {
            nameIndex = i;
            break;
         }
      }

      if(nameIndex > -1) {
         // Values line up with instance fields by index, and a reference is held as a Long.
         int nameObjectId = ((Long)item.getValues().get(nameIndex)).intValue();
         if(nameObjectId != -1) {
            item = this.getItemDetails(nameObjectId);
            if(item.isString()) {
               return this.stringValue(item);
            }

            if(item instanceof RecordBase) {
               StringBuilder builder = new StringBuilder();

               // Each value is appended in order; char elements 'm', 'a', 'i', 'n' give "main".
               for(Object value : item.getValues()) {
                  builder.append(value);
               }

               return builder.toString();
            }
         }
      }

      return "<unknown>";
   }

   /**
    * The text of a java.lang.String of Java 9 and later, whose value is a byte array in Latin-1 or,
    * by its coder, in UTF-16 of the byte order of the JVM.
    */
   private String stringValue(HeapObject string) throws IOException {
      // -1 stays when there is no value field, and coder stays 0, meaning Latin-1, when there is
      // no coder field.
      int valueId = -1;
      int coder = 0;
      List fields = string.getSource().getInstanceFields();
      for(int i = 0; i < fields.size(); ++i) {
         String name = ((FieldInfo)fields.get(i)).getName();
         if("value".equals(name)) {
            valueId = ((Long)string.getValues().get(i)).intValue();
         } else if("coder".equals(name)) {
            coder = ((Byte)string.getValues().get(i)).intValue();
         }
      }

      if(valueId == -1) {
         return "<unknown>";
      }
      List values = this.getItemDetails(valueId).getValues();
      byte[] bytes = new byte[values.size()];
      for(int i = 0; i < bytes.length; ++i) {
         bytes[i] = ((Byte)values.get(i)).byteValue();
      }

      // Coder 0 decodes as ISO-8859-1; any other value decodes as UTF-16 in the native order of
      // the platform running this reader.
      return new String(bytes, coder == 0 ? "ISO-8859-1" : ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "UTF-16BE" : "UTF-16LE");
   }

   /**
    * Fills the tables and segment lists that onLoaded and iterate rely on, in one pass over the
    * file.
    */
   @Override
   protected boolean readDump() throws IOException {
      long start = this.readHeader();
      // addressable is set before any record is read.
      this.addressable = true;
      this.heapIndex.seek(start);
      this.stringTable = new AllocationTracker();
      this.segmentStarts = new LongArrayList();
      this.segmentLengths = new LongArrayList();
      this.classDumps = new IntObjectHashMap();
      this.traceMap = new IntObjectHashMap();
      this.frameMap = new AllocationTracker();
      HeapContext classes = this.getClassIndex();

      long end = this.heapIndex.length();
      // Each top-level record is a tag byte, four skipped bytes, an unsigned four-byte length and
      // then a body of that length.
      while(this.heapIndex.getPosition() < end) {
         byte tag = this.heapIndex.readByte();
         // A zero tag ends the scan, even before the end of file.
         if(tag == 0) {
            break;
         }

         this.heapIndex.skipBytes(4);
         // The mask reads the length as unsigned, so a raw int of -1 becomes 4294967295.
         long recordLength = (long)this.heapIndex.readInt() & 4294967295L;
         switch(tag) {
         case 1:
            long stringId = this.heapIndex.readId();
            // The body is an id followed by text; a length of 13 with 8-byte ids leaves 5 bytes of
            // text.
            long stringLength = recordLength - this.heapIndex.getIdSize();
            if(stringLength < 0L || stringLength > this.heapIndex.length() - this.heapIndex.getPosition()) {
               throw new IOException("Invalid format");
            }

            this.stringTable.put(stringId, this.readUtf8((int)stringLength));
            // Cases that continue bypass the skip after the switch, so their parsers must consume
            // the whole body.
            continue;
         case 2:
            // Indexed twice: by key in the class table, and by serial for the frame lookup in
            // onLoaded.
            HprofClassDump classDump = new HprofClassDump(this, classes);
            classes.put(classDump.getKey(), classDump);
            this.classDumps.put(classDump.getClassSerial(), classDump);
            continue;
         case 4:
            FrameRecord frame = new FrameRecord(this.heapIndex);
            this.frameMap.put(frame.frameId, frame);
            continue;
         case 5:
            TraceRecord trace = new TraceRecord(this.heapIndex);
            this.traceMap.put(trace.threadSerial, trace);
            continue;
         case 12:
            // Only tag 12 gets its length corrected; it then falls through, so both segment tags
            // are recorded.
            recordLength = this.fixOverflow(recordLength);
         case 28:
            this.segmentStarts.add(this.heapIndex.getPosition());
            this.segmentLengths.add(recordLength);
         }

         // Segment bodies and all unlisted tags are skipped whole.
         this.heapIndex.skip(recordLength);
      }

      this.computeTypeStats();
      this.initSpecialClasses();
      Collection classList = this.getClassIndex().values();

      for(CodeLocation location : (Collection<CodeLocation>)classList) {
         location.setVersion(this.getVersion());
      }

      this.buildSets(false, false);
      return true;
   }

   // the u4 length field cannot hold segments of 4 GB and more, so a remainder that is
   // an exact multiple of 4 GB is added back
   private long fixOverflow(long length) {
      // Example: with 4294967396 bytes left and a length of 100, the remainder is 4294967296, so
      // the result is 4294967396 and the segment runs to the end of the file.
      long remainder = this.heapIndex.length() - this.heapIndex.getPosition() - length;
      return remainder >= 4294967296L && remainder % 4294967296L == 0L?length + remainder:length;
   }

   @Override
   protected HeapRecord createRecordReader() {
      return new HprofRoot();
   }

   private long readHeader() throws IOException {
      if(this.heapIndex.getFile().length() < 30L) {
         throw new IOException("file to short");
      } else {
         long[] offset = new long[]{0L};
         // Reads at most 30 header characters and leaves offset one past the terminating byte.
         String header = HprofConstants.readString(this.heapIndex, offset, 30);
         if(!"JAVA PROFILE 1.0.1".equals(header) && !"JAVA PROFILE 1.0.2".equals(header) && !"JAVA PROFILE 1.0.3".equals(header)) {
            throw new IOException("Invalid format");
         } else {
            // The four-byte value after the terminator goes to setVersion; iterate later uses it
            // as a skip width.
            this.setVersion(this.heapIndex.readIntAt(offset[0]));
            offset[0] += 4L;
            this.timestamp = this.heapIndex.readLongAt(offset[0]);
            offset[0] += 8L;
            // For "JAVA PROFILE 1.0.2", offset goes to 19, then 23, then 31, where the first
            // record starts.
            return offset[0];
         }
      }
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   private String readUtf8(int length) {
      byte[] bytes = new byte[length];
      this.heapIndex.readFully(bytes);

      try {
         return new String(bytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public void iterate(DetailLevel level, DumpVisitor visitor, ObjectHandler context) throws IOException {
      for(int i = 0; i < this.segmentStarts.size(); ++i) {
         long segmentStart = this.segmentStarts.get(i);
         long segmentLength = this.segmentLengths.get(i);
         this.heapIndex.seek(segmentStart);

         while(this.heapIndex.getPosition() - segmentStart < segmentLength) {
            int tag = this.heapIndex.readUnsignedByte();
            // Seeking back one byte leaves the tag unread, so the root and object readers start at
            // the tag.
            long recordStart = this.heapIndex.getPosition() - 1L;
            this.heapIndex.seek(recordStart);
            // Tags 144 and 254 are passed over without a visit; every branch must advance the
            // position, or the loop never ends.
            if(tag == 144) {
               this.heapIndex.skipBytes(1 + this.getVersion());
            } else if(tag == 254) {
               this.heapIndex.skipBytes(1 + this.getVersion() + 4);
            } else if(RootTags.isRootTag(tag)) {
               HprofRoot root = new HprofRoot();
               root.read(this);
               visitor.onReference(root);
            } else {
               // Any other tag is an object record; progress is reported with its start offset
               // before fetchItem reads it.
               visitor.onProgress(recordStart);
               visitor.onObject(this.fetchItem(level, context));
            }
         }
      }

   }

   public String getString(long id) {
      // Ids missing from the table, including every id once onLoaded has cleared it, give
      // "unknown".
      String value = (String)this.stringTable.get(id);
      return value != null?value:"unknown";
   }

   @Override
   public File getFile() throws IOException {
      // The section order here must match loadAnalysis: classes, methods, threads, segment starts,
      // then segment lengths.
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(this.getAnalysisFolder(), "hprof.dat"))));
      Collection classList = this.getClassIndex().values();
      // Each section starts with its count so loadAnalysis knows how many entries follow.
      out.writeInt(classList.size());

      for(CodeLocation location : (Collection<CodeLocation>)classList) {
         // Classes not held as HprofClassDump are wrapped in one just to be written.
         if(location instanceof HprofClassDump) {
            ((HprofClassDump)location).writeTo(out);
         } else {
            (new HprofClassDump(location)).writeTo(out);
         }
      }

      Collection methods = this.getFields().values();
      out.writeInt(methods.size());

      for(MethodInfo method : (Collection<MethodInfo>)methods) {
         method.writeTo(out);
      }

      Collection threads = this.getPropertyMap().values();
      out.writeInt(threads.size());

      for(ThreadInfo thread : (Collection<ThreadInfo>)threads) {
         thread.writeTo(out);
      }

      StreamUtil.writeLongs(this.segmentStarts, 8, out);
      StreamUtil.writeLongs(this.segmentLengths, 8, out);
      out.close();
      return super.getFile();
   }

   @Override
   protected void loadAnalysis() throws IOException {
      // Strings are not saved by getFile, so the string table starts empty.
      this.stringTable = new AllocationTracker();
      this.segmentStarts = new LongArrayList();
      this.segmentLengths = new LongArrayList();
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(this.getAnalysisFolder(), "hprof.dat"))));
      HeapContext classes = this.getClassIndex();
      int count = in.readInt();

      for(int i = 0; i < count; ++i) {
         // Classes are read first because each MethodInfo is read against the class table.
         HprofClassDump classDump = new HprofClassDump(in, classes);
         classes.put(classDump.getKey(), classDump);
      }

      count = in.readInt();

      for(int i = 0; i < count; ++i) {
         MethodInfo method = (new MethodInfo()).readFrom(in, classes);
         this.getFields().put(method.getId(), method);
      }

      count = in.readInt();

      for(int i = 0; i < count; ++i) {
         ThreadInfo thread = (new ThreadInfo()).readFrom(in);
         this.getPropertyMap().put(thread.getThreadId(), thread);
      }

      StreamUtil.readLongs(this.segmentStarts, in);
      StreamUtil.readLongs(this.segmentLengths, in);
      in.close();
      // The superclass load runs only after this reader's tables are restored.
      super.loadAnalysis();
   }
}
