package com.zendeno.core.analysis;

import com.zendeno.agent.protocol.Message;
import com.zendeno.agent.protocol.MessageInput;
import com.zendeno.agent.protocol.MessageOutput;
import com.zendeno.agent.util.AnalysisCache;
import com.zendeno.agent.util.TempDirectory;
import com.zendeno.agent.util.collection.ints.IntObjectHashMap;
import com.zendeno.agent.util.collection.ints.IntObjectMap;
import com.zendeno.core.analysis.address.AddressTable;
import com.zendeno.core.dominator.DominatorTreeBuilder;
import com.zendeno.core.dominator.StoredDominatorTree;
import com.zendeno.core.dump.CollectionWalker;
import com.zendeno.core.dump.DataSetBuilder;
import com.zendeno.core.dump.HeapAnalyzer;
import com.zendeno.core.dump.HeapQueryEvaluator;
import com.zendeno.core.dump.IntSequence;
import com.zendeno.core.dump.LimitedPathSearch;
import com.zendeno.core.dump.PathSearch;
import com.zendeno.core.dump.SnapshotVerifier;
import com.zendeno.core.dump.SizeCalculator;
import com.zendeno.core.analysis.graph.ObjectIndex;
import com.zendeno.core.analysis.graph.ReferenceGraph;
import com.zendeno.core.analysis.memory.BlockSizes;
import com.zendeno.core.analysis.memory.store.ClassIndex;
import com.zendeno.core.analysis.memory.store.RetainedSizeStore;
import com.zendeno.core.instance.ArrayElementsNode;
import com.zendeno.core.model.inspection.heap.type.InspectionDescriptor;
import com.zendeno.core.instance.FieldListNode;
import com.zendeno.core.output.ItemFile;
import com.zendeno.core.output.ItemIndex;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.path.RootFinder;
import com.zendeno.core.analysis.path.SetResolver;
import com.zendeno.core.analysis.scan.ScanRecord;
import com.zendeno.core.analysis.io.DataStream;
import com.zendeno.core.cache.CacheFactory;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.control.AnalysisSession;
import com.zendeno.core.comm.control.CancelledException;
import com.zendeno.core.comm.data.ObjectSize;
import com.zendeno.core.comm.data.request.AllocationRequest;
import com.zendeno.core.comm.data.request.ChronoDataSetRequest;
import com.zendeno.core.comm.data.request.ClassLoaderRequest;
import com.zendeno.core.comm.data.request.ClassSelectionRequest;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.data.request.CumulatedIncomingRequest;
import com.zendeno.core.comm.data.request.CumulatedOutgoingRequest;
import com.zendeno.core.comm.data.request.CumulatedReferencesDataSetRequest;
import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.comm.data.request.DominatorDataSetRequest;
import com.zendeno.core.comm.data.request.Expression;
import com.zendeno.core.comm.data.request.ExpressionRequest;
import com.zendeno.core.comm.data.request.FilterDataSetRequest;
import com.zendeno.core.comm.data.request.HeapItemsRequest;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.comm.data.request.ObjectRequest;
import com.zendeno.core.comm.data.request.PathBetweenObjectsRequest;
import com.zendeno.core.comm.data.request.PathToRootRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.data.request.StringScriptRequest;
import com.zendeno.core.comm.data.request.TaggedSelectionRequest;
import com.zendeno.core.comm.data.request.TaggedSetRequest;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.common.CacheCheckResult;
import com.zendeno.core.comm.response.BiggestObjectsResponse;
import com.zendeno.core.comm.response.ChronoResponse;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.CumulatedIncomingResponse;
import com.zendeno.core.comm.response.CumulatedOutgoingResponse;
import com.zendeno.core.comm.response.DeepSizeResponse;
import com.zendeno.core.comm.response.DominatedSuccessorsResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.HeapItemDataResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.comm.response.PathBetweenObjectsResponse;
import com.zendeno.core.comm.response.PathToRootResponse;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ConstantRef;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.InterfaceRef;
import com.zendeno.core.heap.MergedClassStats;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.core.remote.heap.request.CollectionContentRequest;
import com.zendeno.core.traversal.TraversalContext;
import com.zendeno.core.util.FileSource;
import com.zendeno.core.util.collection.IntCollection;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.LongIterator;
import com.zendeno.core.util.collection.list.IntArrayList;
import com.zendeno.core.util.collection.list.IntList;
import com.zendeno.core.util.collection.map.ActionHost;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.collection.map.IntLongHashMap;
import com.zendeno.core.util.collection.map.IntLongIterator;
import com.zendeno.core.util.collection.map.IntLongMap;
import com.zendeno.core.util.collection.map.LongIntMap;
import com.zendeno.core.util.collection.set.IntBitSet;
import com.zendeno.core.util.collection.set.IntSet;
import com.zendeno.core.util.collection.set.LongHashSet;
import com.zendeno.core.util.collection.set.LongSet;
import com.zendeno.core.util.files.FileUtil;
import com.zendeno.core.util.index.PageCache;
import com.zendeno.core.util.index.paging.PageStore;
import com.zendeno.core.util.support.IncomingLimitException;
import com.zendeno.core.util.support.IncomingRefCollector;
import com.zendeno.core.util.support.OutgoingLimitException;
import com.zendeno.core.util.support.OutgoingRefCollector;
import com.zendeno.core.util.support.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the format-specific reading through readDump, createRecordReader and iterate;
 * the rest of the index building and all request handling live here.
 */
public abstract class HeapAnalysisBase implements HeapSource, FileSource
{
  /**
   * Block size of the page store that holds per-instance data, read from the "instancePoolBlock"
   * setting and defaulting to PageStore.DEFAULT_BLOCK_SIZE.
   */
  private static final int instancePoolBlockSize;
  /**
   * Passed as the third argument to PageStore.open for the instance store only; both set stores
   * always pass false.
   */
  private static final boolean instancePoolDirect;
  /**
   * Block size for both set stores, defaulting to eight times PageStore.DEFAULT_BLOCK_SIZE.
   */
  private static final int setPoolBlockSize;
  public static final int blockSizeShift;
  /**
   * Divisor that splits dominated children into large and small: a child is small when its
   * retained size is below the parent's retained size divided by this value, which defaults to
   * 200.
   */
  private static final int biggestObjectsMinSizeDivider;
  public static final boolean debugHeapDump;
  public static final int UNKNOWN_ID = -2;
  public static final int FALLBACK_VERSION = 4;
  private static final int itemBufferSize = 512;

  /**
   * Not final because initialize replaces it with the result of resolveFile.
   */
  private File dumpFile;
  private final long startTime;
  /**
   * Protected and read through getEndTime, so subclasses can adjust the end of the time window
   * that the verifier and DataStream.open receive.
   */
  protected long endTime;
  protected AnalysisSession progress;
  /**
   * Stream over the dump file, opened by analyze or loadAnalysis; getItem seeks it before each
   * record read, so its position is shared by all readers.
   */
  protected DataStream heapIndex;
  /**
   * Maps each object id to the ItemFile that holds its record; getTotal is the number of object
   * ids and sizes most bit sets and tables here.
   */
  final ItemIndex blockStorage = new ItemIndex();
  /**
   * Created in initStores and sized to the object total; after readDump it is either persisted or
   * closed and set to null, and lookupAddress returns -1 while it is null.
   */
  protected AddressTable addressTable;
  /**
   * Holds records that accountItem diverts because their flags equal filterClassId; fillSet adds
   * them back only when includeFiltered is set.
   */
  private ObjectGroup mainSet;
  /**
   * HeapRecord entries added by addResult or read back in loadAnalysis; collectReferences scans
   * the whole list for each lookup.
   */
  List pendingResults = new ArrayList();
  protected ObjectIndex objectIndex;
  public ReferenceGraph outgoingReferences;
  private TraversalContext referenceCalculator;
  private DataSetBuilder chronoCalculator;
  private RootFinder rootFinder;
  protected HeapAnalyzer workspace;
  private CollectionWalker dataStore;
  /**
   * The index of each set equals its id, because createSetWithStore assigns the current size as
   * the id; index 0 is the set of all objects and many methods read it directly.
   */
  private List resultSets = new ArrayList();
  private CodeLocation javaClassObject;
  /**
   * Built lazily by getObjectsById from classObjects and never rebuilt, so class objects added
   * after the first call are missing from it.
   */
  private transient AllocationTracker objectsById;
  private transient AllocationTracker objectsByClassId;
  /**
   * Listener for the full iteration in buildSets; it is created in initStores and set to null once
   * that iteration ends.
   */
  ReferenceCollector objectsBuilder;
  /**
   * Id of the set whose counts currently sit in the per-class stats; resetAccumulators sets it,
   * and buildClassHistogram skips recounting when the requested set already matches.
   */
  protected int lastRootIndex = 0;
  private AddressMapper addressMapper;
  protected boolean hasIndex = false;
  protected boolean hasIncomingRefs = false;
  protected boolean addressable = true;
  protected boolean dominatorsEnabled = false;
  protected boolean retainedSizesEnabled = true;
  protected boolean hasPaths;
  protected boolean hasDeepSize;
  private boolean useTempStorage;
  private final boolean keepAnalysis;
  private File savedFile;
  protected boolean hasFilter = false;
  /**
   * Id-to-address side of a two-way map that getOrAssignId keeps in step with itemSorter.
   */
  private IntLongMap addressIndex = new IntLongHashMap();
  private LongIntMap itemSorter = new ActionHost();
  /**
   * Starts at 1 so that id 0 stays reserved for address 0.
   */
  private int addressCounter = 1;
  protected int filterClassId = 0;
  private int identifierSize;
  private Map classObjects = new HashMap();
  protected Map specialClasses;
  /**
   * Volatile and copied into a local before every use, so each method works with the single tree
   * it read even if the field is replaced meanwhile.
   */
  private volatile StoredDominatorTree dominatorTree;
  /**
   * In-memory index built during reading when retained sizes are on; analyze hands it to the
   * dominator tree builder and then closes it and sets it to null.
   */
  ClassIndex retainedCalc;
  /**
   * Set by matches for tagged data set requests and read later by writeEntry to pick the source
   * set.
   */
  private int lastDataSetId;
  private RecordReader queryExecutor;
  File analysisFolder;
  /**
   * Becomes true only at the end of a complete analyze; dispose treats an unfinished analysis as
   * unusable and deletes the saved cache entry.
   */
  private boolean finished = false;
  /**
   * True only when initialize made the analysis folder inside the temp directory; dispose deletes
   * the folder only in that case.
   */
  private boolean tempDirCreated = false;
  private PageStore instanceStore;
  /**
   * Scratch set storage backed by a temp file that is deleted on close; restoreSetState replaces
   * it with a fresh one.
   */
  private PageStore tempSetStore;
  private PageStore setStore;
  private PageCache itemPool;
  private File analysisDir;
  /**
   * Status from SnapshotVerifier when a stored analysis is rejected; it is returned to clients
   * inside HeapDumpResponse.
   */
  private CacheCheckResult analysisError;
  /**
   * Set by removeOldAnalysis when it renames an old folder aside; reported to clients together
   * with analysisError.
   */
  private File backupDir;
  /**
   * ROOT_REFERENCE_ID has the same value as the literal -2 used for root edges in addResult and
   * collectIncomingRefs, and NO_ID the same value as the -1 that isCollectable rejects.
   */
  public static final int OTHER_REFERENCE_ID = -3;
  public static final int NO_ID = -1;
  public static final int ROOT_REFERENCE_ID = -2;
  public static final Long NO_ADDRESS = -1L;
  /**
   * Shown alongside every progress update once initStores detects that the object index is not
   * kept in memory.
   */
  private String warning;
  private int heapVersion;
  private RetainedSizeStore retainedSizeIndex;
  /**
   * Created together with idMap by setVersion only when the heap version is not supported; while
   * both are null, class ids are used directly as local ids.
   */
  private IntObjectMap classIdIndex;
  private Map idMap;
  /**
   * Next local class id handed out by getLocalId, starting at 1 so that 0 can mean no id in the
   * stored data.
   */
  private int nextId = 1;
  /**
   * Background task that drives the analysis stages; setState blocks on it until a stage is
   * reached.
   */
  ProgressTask worker;
  protected final CacheFactory cacheFactory;
  protected boolean failed;
  private boolean hasDuplicateFields;

  static
  {
    // Each tuning value is read once per JVM from Settings, so changing a setting has no effect
    // until the class is loaded again.
    instancePoolBlockSize = Settings.getInt("instancePoolBlock", PageStore.DEFAULT_BLOCK_SIZE);
    instancePoolDirect = Settings.getBoolean("instancePoolDirect", true);
    setPoolBlockSize = Settings.getInt("setPoolBlock", 8 * PageStore.DEFAULT_BLOCK_SIZE);
    blockSizeShift = BlockSizes.shiftFor(4);
    biggestObjectsMinSizeDivider = Settings.getInt("biggestObjects.minSizeDivider", 200);
    debugHeapDump = Settings.getBoolean("debugHeapDump", false);
  }

  /**
   * Returning false makes analyze stop right after reading, before addresses are persisted and
   * before any pruning or dominator work.
   */
  protected abstract boolean readDump() throws IOException;

  protected abstract HeapRecord createRecordReader();

  /**
   * Walks the dump at the given detail level, feeding each record to the visitor; computeTypeStats
   * and buildSets call it several times in a fixed order.
   */
  public abstract void iterate(DetailLevel level, DumpVisitor visitor, ObjectHandler listener) throws IOException;

  /**
   * Performs no I/O; initialize must be called afterwards to open stores and start the analysis.
   */
  protected HeapAnalysisBase(File file, long startTime, long endTime, AnalysisSession progress, AddressMapper addressMapper, int identifierSize, RecordReader queryExecutor, boolean useTempStorage, boolean keepAnalysis, CacheFactory cacheFactory)
  {
    this.dumpFile = file;
    this.startTime = startTime;
    this.endTime = endTime;
    this.progress = progress;
    this.addressMapper = addressMapper;
    this.identifierSize = identifierSize;
    this.queryExecutor = queryExecutor;
    this.useTempStorage = useTempStorage;
    this.keepAnalysis = keepAnalysis;
    this.cacheFactory = cacheFactory;
  }

  /**
   * The flags bits choose features: 0x80 paths, 0x100 deep size, 0x20 dominators and 0x40 retained
   * sizes. For example flags 0x60 turns dominators and retained sizes on and leaves paths and deep
   * size off.
   */
  protected void initialize(int flags, File file)
  throws IOException
  {
    openSetStorage();
    this.workspace = new HeapAnalyzer(this);
    this.hasPaths = ((flags & 0x80) > 0);
    this.hasDeepSize = ((flags & 0x100) > 0);
    this.dominatorsEnabled = ((flags & 0x20) > 0);
    this.retainedSizesEnabled = ((flags & 0x40) > 0);
    if (file != null)
    {
      this.analysisFolder = new File(file.getAbsolutePath() + ".analysis");
      SnapshotVerifier check = new SnapshotVerifier(this.dumpFile, this.startTime, getEndTime(), this.cacheFactory);
      if (check.verify(this.analysisFolder)) this.analysisDir = this.analysisFolder; else
        this.analysisError = check.getStatus();
    }

    if (this.progress != null) this.progress.setAnalysisDir(this.analysisDir);

    // Fresh means nothing stored can be reused, so the worker has to analyze the dump from the
    // start.
    boolean fresh = this.analysisDir == null;
    if (fresh)
    {
      // Without temp storage the folder is dropped, and analyze later puts its stores in temp
      // files that are deleted on close.
      if (!this.useTempStorage)
      {
        this.analysisFolder = null;
      } else {
        File tempFile = null;
        // The folder is still null only when no dump file was given; a newly created temp file
        // then supplies a unique base name, and "<temp>.dir" becomes the folder.
        if (this.analysisFolder == null)
        {
          tempFile = File.createTempFile("jpa", ".analysis", TempDirectory.get());
          this.analysisFolder = new File(tempFile.getAbsolutePath() + ".dir");
          this.tempDirCreated = true;
        } else if (this.analysisFolder.exists()) {
          // An invalid folder left by an earlier run is deleted or renamed aside before new files
          // are written into it.
          removeOldAnalysis(this.analysisFolder);
        }
        if (this.analysisFolder != null)
        {
          this.analysisFolder.mkdirs();
          // A folder that cannot be created or written to falls back to null, so the analysis
          // continues without persistent storage instead of failing.
          if (!this.analysisFolder.isDirectory() || !this.analysisFolder.canWrite()) this.analysisFolder = null;
        }
        if (tempFile != null) tempFile.deleteOnExit();
      }
    }
    this.dumpFile = resolveFile(this.dumpFile, fresh);
    // The worker gets the StoreTask and runs on its own "dump_calculator" thread; this thread then
    // waits for it.
    this.worker = new ProgressTask(this, this.keepAnalysis, new StoreTask(this, fresh, file));
    new Thread(new ErrorReportingRunner(this), "dump_calculator").start();
    try
    {
      this.worker.waitForStage(ProcessingStage.BLOCKING);
      Throwable error = this.worker.getFailure();
      // A failure is rethrown only when the worker stopped at the BLOCKING stage; if it has moved
      // past that stage, initialize returns normally and the error is left to the worker.
      if ((error == null) || (this.worker.getFinalStage() != ProcessingStage.BLOCKING)) return;
      throw error;
    }
    catch (Throwable error)
    {
      this.failed = true;
      // analysisDir is null for a fresh analysis, so cleanup deletes the half-built folder; a
      // reused folder is only closed and keeps its files.
      cleanup(this.analysisDir);
      // Each exception is rethrown with its own type where the signature allows it; any other
      // checked throwable is wrapped in a RuntimeException.
      if ((error instanceof CancelledException)) throw ((CancelledException)error);
      if ((error instanceof RuntimeException)) throw ((RuntimeException)error);
      if ((error instanceof Error)) throw ((Error)error);
      if ((error instanceof IOException)) throw ((IOException)error);
      throw new RuntimeException(error);
    }
  }

  /**
   * Creates the scratch set store in a temp file deleted on close; it is opened before anything
   * else so createSet works during reading.
   */
  private void openSetStorage() throws IOException
  {
    this.tempSetStore = PageStore.open(File.createTempFile("jset", ".dat", TempDirectory.get()), setPoolBlockSize, false).setDeleteOnClose(true);
  }

  protected long getEndTime() {
    return this.endTime;
  }

  /**
   * Hook that lets a subclass swap the dump file once it is known whether a fresh analysis will
   * run; the default returns the file unchanged.
   */
  protected File resolveFile(File file, boolean fresh) throws IOException {
    return file;
  }

  public CodeLocation getJavaClassObject() {
    return this.javaClassObject;
  }

  public AnalysisSession getProgress() {
    return this.progress;
  }

  /**
   * Returns null until initSpecialClasses has filled specialClasses, and throws if called before
   * that because the map is still null.
   */
  public CodeLocation getSpecialClass(RecordType type) {
    return (CodeLocation)this.specialClasses.get(type);
  }

  /**
   * A null dir marks a fresh analysis, so everything is disposed and the folder deleted; otherwise
   * the stored files stay and only open handles are released. Each step prints its own failure so
   * the next one still runs.
   */
  private void cleanup(File dir) {
    if ((dir == null) && (this.analysisFolder != null))
    {
      try
      {
        dispose();
      } catch (Throwable t) {
        t.printStackTrace();
      }
      try {
        FileUtil.delete(this.analysisFolder, false);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    } else {
      try {
        this.blockStorage.dispose();
        closeStores();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  public void setSaveFile(File file)
  throws IOException
  {
    setState(ProcessingStage.STORING);
    File previousFile = this.savedFile;
    this.savedFile = file;
    if (this.analysisFolder != null) {
      if (previousFile == null) {
        AnalysisCache.delete(file);
        getFile();
      } else if (!file.getCanonicalFile().equals(previousFile.getCanonicalFile())) {
        AnalysisCache.delete(file);
        boolean removed = true;
        File targetDir = new File(file.getAbsolutePath() + ".analysis");
        File sourceDir = new File(previousFile.getAbsolutePath() + ".analysis");
        if (targetDir.exists()) removed = removeOldAnalysis(targetDir);
        if ((removed) && (sourceDir.isDirectory())) {
          targetDir.mkdir();
          FileUtil.copy(sourceDir, targetDir, true);
        }
      }
    }
  }

  public File getBackupFile() {
    return this.backupDir;
  }

  /**
   * A plain file is deleted, and a folder holding check.dat is taken for an analysis and deleted.
   * Any other folder is renamed to the first unused backup name, for example x.analysis.bak, then
   * x.analysis.bak1, then x.analysis.bak2. If the rename fails, persistence is turned off and
   * false is returned; a path that does not exist returns true.
   */
  private boolean removeOldAnalysis(File file)
  {
    if (file.isFile()) return file.delete();
    if (file.isDirectory())
    {
      if (new File(file, "check.dat").isFile()) return FileUtil.delete(file, false);

      int counter = 0;
      String backupPath = file.getAbsolutePath() + ".bak";
      this.backupDir = new File(backupPath);
      while (this.backupDir.exists())
      {
        this.backupDir = new File(backupPath + ++counter);
      }
      if (!file.renameTo(this.backupDir)) {
        this.analysisFolder = null;
        this.backupDir = null;
        return false;
      }
    }

    return true;
  }

  /**
   * Hook that runs after the reference graph is finished and before the dominator tree is built.
   */
  protected void onLoaded()
  throws IOException
  {
  }

  /**
   * The order of steps matters: the stream and stores must be open before readDump, addresses are
   * settled after it, and pruning and graph finishing must end before dominators are computed.
   * Returns false only when readDump does.
   */
  protected final boolean analyze()
  throws IOException
  {
    this.heapIndex = DataStream.open(this.dumpFile, this.startTime, this.endTime, this);
    // Every known class gets the heap version before reading, since records are decoded
    // differently per version.
    for (CodeLocation cls : (Collection<CodeLocation>) getClassIndex().values()) {
      cls.setVersion(getVersion());
    }
    if (this.analysisFolder != null) {
      this.instanceStore = PageStore.open(new File(this.analysisFolder, "instances.dat"), instancePoolBlockSize, instancePoolDirect);
      this.setStore = PageStore.open(new File(this.analysisFolder, "sets.dat"), setPoolBlockSize, false);
    } else {
      this.instanceStore = PageStore.open(File.createTempFile("jins", ".dat", TempDirectory.get()), instancePoolBlockSize, instancePoolDirect).setDeleteOnClose(true);

      this.setStore = PageStore.open(File.createTempFile("jbset", ".dat", TempDirectory.get()), setPoolBlockSize, false).setDeleteOnClose(true);
    }

    // Page cache of 512 entries over the instance store, used by the per-class instance lists
    // filled through notifyItem.
    this.itemPool = new PageCache(512, this.instanceStore);
    if (!readDump())
    {
      return false;
    }
    // usesCache is false by default, so the address table is closed and dropped, and lookupAddress
    // returns -1 afterwards.
    if (usesCache()) this.addressTable = this.addressTable.persist(this.analysisFolder);
    else {
      this.addressTable.close();
      this.addressTable = null;
    }
    // An empty dump skips all post-processing but still counts as finished.
    if (this.blockStorage.getTotal() > 0) {
      // With dominators on, unreachable objects are removed and set 0 is rebuilt before the graph
      // is finished; otherwise the stores are only flushed.
      if (isDominatorsEnabled()) restoreSetState(); else
        flushStores();
      this.workspace.removeStaleReferences();
      this.outgoingReferences.finish();
      onLoaded();
      if (isRetainedEnabled())
        try {
          // The in-memory index is passed to the builder's constructor and then closed and dropped
          // before build runs, so the build does not hold it as well.
          try (DominatorTreeBuilder builder = new DominatorTreeBuilder(this, this.retainedCalc)) {
            if (this.retainedCalc != null) {
              this.retainedCalc.close();
              this.retainedCalc = null;
            }
            this.dominatorTree = builder.build(this.worker);
          }
        }
        catch (IndexOutOfBoundsException e)
        {
          e.printStackTrace();
        }
        catch (CancelledException e) {
          // the analysis goes on without a dominator tree
        } finally {
          // Also closes the in-memory index when the builder's constructor threw before the inner
          // close was reached.
          if (this.retainedCalc != null) {
            this.retainedCalc.close();
            this.retainedCalc = null;
          }
        }
    }
    this.finished = true;
    return true;
  }

  public void setRetainedSizes(RetainedSizeStore retainedSizes)
  {
    this.retainedSizeIndex = retainedSizes;
  }

  /**
   * Needs resultSets to be non-empty. The stats are reset to set 0, removeUnreachable fills roots
   * and returns the new set 0 stored in setStore, the scratch store is replaced by a fresh one,
   * and the roots are handed to the reference graph.
   */
  protected void restoreSetState()
  throws IOException
  {
    resetAccumulators(0);
    BitSet roots = new BitSet(this.blockStorage.getTotal());
    this.resultSets.set(0, this.workspace.removeUnreachable(roots, this.setStore));
    try {
      this.tempSetStore.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    openSetStorage();
    flushStores();
    this.outgoingReferences.setRoots(roots);
  }

  private void flushStores()
  throws IOException
  {
    this.instanceStore.flush();
    this.setStore.flush();
  }

  public long getAnalysisTime()
  {
    return this.endTime - this.startTime;
  }

  public boolean isDominatorsEnabled() {
    return this.dominatorsEnabled;
  }

  /**
   * All three must hold: dominators on, retained sizes on, and the system property
   * zendeno.skipRetained not set to true.
   */
  protected boolean isRetainedEnabled() {
    return (this.dominatorsEnabled) && (this.retainedSizesEnabled) && (!Boolean.getBoolean("zendeno.skipRetained"));
  }

  /**
   * Reads main.dat field by field in exactly the order getFile writes it, so any change to one
   * method must be made to the other as well. It then restores per-class counts from initial.dat
   * and loads the optional dominator, address and retained files when they exist.
   */
  protected void loadAnalysis()
  throws IOException
  {
    try (MessageInput input = new MessageInput(new BufferedInputStream(new FileInputStream(new File(this.analysisFolder, "main.dat"))))) {
      setVersion(input.readInt());
      // The version is applied before blockStorage is read, because it controls how the stream
      // decodes ids.
      input.setVersion(this.heapVersion);
      this.blockStorage.read(input);
      this.hasIndex = input.readBoolean();
      this.hasIncomingRefs = input.readBoolean();
      this.addressable = input.readBoolean();
      this.dominatorsEnabled = input.readBoolean();
      this.retainedSizesEnabled = input.readBoolean();
      this.hasFilter = input.readBoolean();
      this.filterClassId = input.readInt();
      this.identifierSize = input.readInt();
      this.lastRootIndex = input.readInt();
      this.hasDuplicateFields = input.readBoolean();
      // Uses the class index held by progress, so progress must not be null here.
      for (CodeLocation cls : (Collection<CodeLocation>) this.progress.getModel().getClassIndex().values()) {
        cls.setVersion(this.heapVersion);
      }
      this.setStore = PageStore.openExisting(new File(this.analysisFolder, "sets.dat"));
      this.instanceStore = PageStore.openExisting(new File(this.analysisFolder, "instances.dat"));
      this.itemPool = new PageCache(512, this.instanceStore);
      // mainSet is read before initHelpers, so initHelpers keeps it instead of creating an empty
      // one.
      this.mainSet = ObjectGroup.read(input, this, this.setStore);
      this.resultSets.add(ObjectGroup.read(input, this, this.setStore));
      initHelpers();
      int classCount = input.readInt();
      HeapContext classes = this.progress.getModel().getClassIndex();
      for (int i = 0; i < classCount; i++) {
        // Class addresses are stored in external form and converted back; a record for an unknown
        // class is skipped to keep the stream aligned.
        CodeLocation cls = (CodeLocation)classes.get(toInternalAddress(input.readLong()));
        if (cls == null) CodeLocation.skip(input); else
          cls.read(input, this, this.itemPool);
        // The local id is present only when classIdIndex exists; getFile writes it under the
        // matching idMap condition, and both maps are always created together.
        if (this.classIdIndex != null) {
          int localId = input.readInt();
          if (localId != 0) {
            this.classIdIndex.put(localId, cls);
            this.idMap.put(cls, Integer.valueOf(localId));
          }
        }
      }
      // Both directions of the address map are refilled from the same pairs.
      int addressCount = input.readInt();
      for (int i = 0; i < addressCount; i++) {
        int id = input.readInt();
        long address = input.readId();
        this.addressIndex.put(id, address);
        this.itemSorter.put(address, id);
      }

      int recordCount = input.readInt();
      for (int i = 0; i < recordCount; i++)
        this.pendingResults.add(createRecordReader().read(input, this));
      int classObjectCount = input.readInt();
      for (int i = 0; i < classObjectCount; i++) {
        CodeLocation cls = (CodeLocation)classes.get(toInternalAddress(input.readLong()));
        // Each class object is rebuilt from the stream and keyed by its class, which can be null
        // when the class address is unknown.
        ClassBase classObject = new ClassBase(getClassIndex(), this, input, getIdentifierSize());
        this.classObjects.put(cls, classObject);
      }
    }
    initSpecialClasses();
    reportTick();

    try (MessageInput input = new MessageInput(new BufferedInputStream(new FileInputStream(new File(this.analysisFolder, "initial.dat"))))) {
      // initial.dat holds entries each led by a true flag and ends with a false flag, as
      // writeInitial writes it; entries whose local id resolves to no class are read and dropped.
      while (input.readBoolean()) {
        int localId = input.readInt();
        long instanceCount = input.readLong();
        long shallowSize = input.readLong();
        CodeLocation cls = getObjectById(localId);
        if (cls != null) {
          cls.getStats().setInstanceCount(instanceCount);
          cls.getStats().setShallowSize(shallowSize);
        }
      }
    }
    reportTick();
    if (new File(this.analysisFolder, "dominator.dat").isFile())
      this.dominatorTree = new StoredDominatorTree(this);
    reportTick();
    File addressFile = new File(this.analysisFolder, "address.dat");
    if (addressFile.isFile())
      this.addressTable = AddressTable.load(this.heapVersion, addressFile, false);
    reportTick();
    File retainedFile = new File(this.analysisFolder, "retained.dat");
    if (retainedFile.isFile()) {
      // The retained size store is sized to the object total before the file is loaded into it.
      this.retainedSizeIndex = DominatorTreeBuilder.createRetainedSizes(getObjectTotal());
      this.retainedSizeIndex.load(retainedFile);
    }
    reportTick();
    // The heap stream is opened last and handed to every class object, which need it to read their
    // values later.
    this.heapIndex = DataStream.open(this.dumpFile, this.startTime, this.endTime, this);
    this.heapIndex.setIdSize(this.heapVersion);
    for (ClassBase classObject : (Collection<ClassBase>) this.classObjects.values()) {
      classObject.setReader(this.heapIndex);
    }
  }

  /**
   * Writes main.dat, then saves the object index, reference graph, dominator tree, retained sizes
   * and block storage, and only then writes the verifier data. It finally copies the folder next
   * to the saved file when there is one. Needs a non-null analysisFolder.
   */
  @Override
  public File getFile() throws IOException
  {
    this.worker.updateProgress(ProgressPhase.STORING_ANALYSIS, -1);
    MessageOutput output = new MessageOutput(new BufferedOutputStream(new FileOutputStream(new File(this.analysisFolder, "main.dat"))));
    try {
      output.setVersion(this.heapVersion);
      output.writeInt(this.heapVersion);
      this.blockStorage.write(output);
      output.writeBoolean(this.hasIndex);
      output.writeBoolean(this.hasIncomingRefs);
      output.writeBoolean(this.addressable);
      output.writeBoolean(this.dominatorsEnabled);
      output.writeBoolean(this.retainedSizesEnabled);
      output.writeBoolean(this.hasFilter);
      output.writeInt(this.filterClassId);
      output.writeInt(this.identifierSize);
      // Only records whether lastRootIndex was positive: -1 if it was, otherwise 0.
      output.writeInt(this.lastRootIndex > 0 ? -1 : 0);
      output.writeBoolean(this.hasDuplicateFields);
      reportTick();
      this.mainSet.writeFields(output);
      reportTick();
      ((ObjectGroup)this.resultSets.get(0)).writeFields(output);
      reportTick();
      Collection classes = this.progress.getModel().getClassIndex().values();

      output.writeInt(classes.size());
      for (CodeLocation cls : (Collection<CodeLocation>) classes) {
        output.writeLong(toAddressFromInternal(cls.getId()));
        cls.write(output, this);
        if (this.idMap != null) {
          Integer localId = (Integer)this.idMap.get(cls);
          // 0 is written for classes without a local id, and loadAnalysis skips 0 when rebuilding
          // the maps.
          output.writeInt(localId == null ? 0 : localId.intValue());
        }
      }

      reportTick();
      output.writeInt(this.addressIndex.size());
      IntLongIterator addresses = this.addressIndex.iterator();
      while (addresses.hasNext()) {
        addresses.next();
        output.writeInt(addresses.key());
        output.writeId(addresses.value());
      }

      reportTick();
      output.writeInt(this.pendingResults.size());
      for (HeapRecord record : (List<HeapRecord>) this.pendingResults) {
        record.write(output, this);
      }
      reportTick();
      output.writeInt(this.classObjects.size());
      for (Map.Entry entry : (Set<Map.Entry>) this.classObjects.entrySet()) {
        output.writeLong(toAddressFromInternal(((CodeLocation)entry.getKey()).getId()));
        ((ClassBase)entry.getValue()).write(this, output);
      }
      output.close();
      // Set to null after a normal close so the cancel handler does not close the stream twice.
      output = null;
      reportTick();
      this.objectIndex.save();
      reportTick();
      this.outgoingReferences.save();
      reportTick();
      StoredDominatorTree tree = this.dominatorTree;
      if (tree != null) tree.save();
      reportTick();
      if (this.retainedSizeIndex != null)
        this.retainedSizeIndex.save(new File(this.analysisFolder, "retained.dat"));
      reportTick();
      this.blockStorage.save(this.analysisFolder);
      // The verifier data is written after every data file, so a folder counts as complete only
      // once all data is on disk.
      new SnapshotVerifier(getDumpFile(), this.startTime, getEndTime(), this.cacheFactory).write(this.analysisFolder);
      copyAnalysisBack();
      reportTick();
      return this.analysisFolder;
    } catch (CancelledException e) {
      if (output != null) output.close();
      throw e;
    }
  }

  protected File getDumpFile() {
    return this.dumpFile;
  }

  /**
   * Writes into "<savedFile>.analysis" only after the old target folder has been removed or
   * renamed; if that fails, nothing is copied.
   */
  private void copyAnalysisBack() throws IOException
  {
    int failedRemoval = 0;
    if (this.savedFile != null) {
      File targetDir = new File(this.savedFile.getAbsolutePath() + ".analysis");
      if (targetDir.exists()) failedRemoval = !removeOldAnalysis(targetDir) ? 1 : 0;
      if ((failedRemoval == 0) && ((targetDir.mkdir()) || (targetDir.isDirectory())))
        FileUtil.copy(this.analysisFolder, targetDir, true);
    }
  }

  /**
   * Waits for STORING, then releases everything. A saved cache entry is deleted when the analysis
   * has no folder or never finished, and the folder itself is deleted only when it was made in the
   * temp directory.
   */
  @Override
  public void dispose()
  throws IOException
  {
    setState(ProcessingStage.STORING);
    this.blockStorage.dispose();
    if ((this.analysisFolder == null) || (!this.finished)) {
      if (this.savedFile != null) AnalysisCache.delete(this.savedFile);
    }
    closeStores();
    if ((this.analysisFolder != null) && (this.tempDirCreated))
      FileUtil.delete(this.analysisFolder, true);
  }

  /**
   * Every store is closed on its own, and IO failures are printed, so one failing store does not
   * keep the others open; the dump stream is closed last through closeCache.
   */
  public void closeStores()
  {
    if (this.addressTable != null) this.addressTable.close();
    if (this.objectIndex != null) this.objectIndex.close();
    if (this.outgoingReferences != null) this.outgoingReferences.close();
    StoredDominatorTree tree = this.dominatorTree;
    if (tree != null) tree.close();
    if (this.retainedSizeIndex != null) this.retainedSizeIndex.close();
    for (CodeLocation cls : (Collection<CodeLocation>) getClassIndex().values()) {
      cls.close();
    }
    if (this.instanceStore != null)
      try {
        this.instanceStore.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    if (this.tempSetStore != null)
      try {
        this.tempSetStore.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    if (this.setStore != null)
      try {
        this.setStore.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    closeCache();
  }

  /**
   * Hook for subclasses that keep more reading caches; the default closes only the dump stream.
   */
  protected void closeCache()
  {
    if (this.heapIndex != null) this.heapIndex.close();
  }

  protected void initSpecialClasses()
  {
    this.specialClasses = this.workspace.mapSpecialClasses();
  }

  public Map getClassObjects() {
    return this.classObjects;
  }

  public ObjectGroup getMainSet() {
    return this.mainSet;
  }

  public List getPendingResults() {
    return this.pendingResults;
  }

  /**
   * Returns -1 for a null address and whenever the address table has been dropped, which is the
   * default after analyze.
   */
  public int lookupAddress(Long address)
  throws IOException
  {
    if ((address == null) || (this.addressTable == null)) return -1;
    return this.addressTable.lookup(address.longValue());
  }

  public CacheFactory getCacheFactory() {
    return this.cacheFactory;
  }

  public int getObjectCount() {
    return this.objectIndex.size();
  }

  public int getObjectTotal() {
    return this.blockStorage.getTotal();
  }

  public StoredDominatorTree getDominatorTree() {
    return this.dominatorTree;
  }

  public boolean hasFilter() {
    return this.hasFilter;
  }

  /**
   * Records the result and adds an edge from the root marker -2 to the record's address, which is
   * cast to int and used as the target object id.
   */
  public void addResult(HeapRecord record)
  throws IOException
  {
    this.pendingResults.add(record);
    this.outgoingReferences.addReference(-2, (int)record.getAddress(), false);
  }

  public int getIdentifierSize() {
    return this.identifierSize;
  }

  public boolean hasRetainedSizes() {
    return this.retainedSizeIndex != null;
  }

  /**
   * Two passes are needed: the TYPE_ONLY pass gathers what computeOffsets uses, initStores sizes
   * its tables from that, and the TYPE_AND_ID pass runs against those tables; the offsets are
   * computed again afterwards.
   */
  protected void computeTypeStats()
  throws IOException
  {
    long time = getAnalysisTime();
    iterate(DetailLevel.TYPE_ONLY, new FirstPassProgress(this, time), null);
    initStores();
    iterate(DetailLevel.TYPE_AND_ID, new SecondPassProgress(this, time), null);
    this.blockStorage.computeOffsets();
  }

  protected boolean supportsDeepSize() {
    return false;
  }

  /**
   * When dominators are on, the root set goes to the scratch store because restoreSetState later
   * replaces set 0 with a pruned copy in setStore.
   */
  protected void buildSets(boolean firstFlag, boolean secondFlag)
  throws IOException
  {
    ObjectGroup rootSet = createSetWithStore(false, isDominatorsEnabled() ? this.tempSetStore : this.setStore);
    IntBitSet visited = new IntBitSet();
    iterate(DetailLevel.FULL, new ReferenceCountVisitor(this, firstFlag, secondFlag, rootSet, visited), this.objectsBuilder);

    this.objectsBuilder = null;
    this.hasDuplicateFields = detectDuplicateFields();

    this.blockStorage.finish();
  }

  /**
   * Checks instance and static field names of each class separately and stops at the first
   * repeated name. For example, a class with two instance fields called "x" returns true. Any
   * throwable is printed and treated as no duplicates.
   */
  private boolean detectDuplicateFields() {
    try {
      Set names = new HashSet();
      for (CodeLocation cls : (Set<CodeLocation>) this.classObjects.keySet()) {
        names.clear();
        if (cls.getInstanceFields() != null) {
          Iterator fields = cls.getInstanceFields().iterator();
          while (fields.hasNext()) {
            FieldInfo field = (FieldInfo)fields.next();
            if (!names.add(field.getName())) return true;
          }
        }
        names.clear();
        if (cls.getStaticFields() != null) {
          Iterator fields = cls.getStaticFields().iterator();
          while (fields.hasNext()) {
            FieldInfo field = (FieldInfo)fields.next();
            if (!names.add(field.getName())) return true;
          }
        }
      }
      return false;
    } catch (Throwable t) {
      t.printStackTrace();
      return false;
    }
  }

  public boolean hasDuplicates()
  {
    return this.hasDuplicateFields;
  }

  public void readValues(int id, ValueVisitor visitor)
  throws IOException
  {
    // Ids with no block are ignored and the visitor receives nothing.
    ItemFile block = this.blockStorage.getItemFile(id);
    if (block != null) block.visitItem(id, visitor);
  }

  public VisitContext getValueContext(int id) throws IOException {
    ItemFile block = this.blockStorage.getItemFile(id);
    if (block != null) {
      return block.viewAt(id, true);
    }
    return null;
  }

  public CollectionWalker getDataStore() {
    return this.dataStore;
  }

  public int getFieldCount(int id) {
    ItemFile block = this.blockStorage.getItemFile(id);
    if (block != null) return block.slotSize(id);
    return 0;
  }

  public int getIdForAddress(long address) {
    return getOrAssignId(address, true);
  }

  /**
   * Address 0 always maps to id 0. An unknown address gets the next counter value when create is
   * true, otherwise -1. For example, the first two new addresses receive ids 1 and 2, and asking
   * again for the first returns 1 without assigning anything.
   */
  private int getOrAssignId(long address, boolean create) {
    if (address == 0L) return 0;
    int id = this.itemSorter.get(address);
    if (id == 0) {
      if (create) {
        id = this.addressCounter++;
        this.itemSorter.put(address, id);
        this.addressIndex.put(id, address);
      } else {
        id = -1;
      }
    }
    return id;
  }

  public boolean hasIndex() {
    return this.hasIndex;
  }

  public boolean hasIncomingRefs() {
    return this.hasIncomingRefs;
  }

  /**
   * Negative ids and ids without a block return null. Otherwise the block supplies the record's
   * stream offset and the shared heapIndex is moved there, so other reads of the stream must not
   * interleave with this call.
   */
  public HeapObject getItem(int id, ObjectHandler listener)
  throws IOException
  {
    if (id < 0) return null;
    ItemFile block = this.blockStorage.getItemFile(id);
    if (block == null) return null;
    long offset = block.readValue(id);
    this.heapIndex.seek(offset);
    return fetchItemFlag(DetailLevel.FULL, listener, false);
  }

  protected final HeapObject fetchItem(DetailLevel level, ObjectHandler listener)
  throws IOException
  {
    return fetchItemFlag(level, listener, true);
  }

  /**
   * The position is captured before reading so any failure can be logged with the offset where the
   * record began; the exception is then rethrown unchanged.
   */
  private HeapObject fetchItemFlag(DetailLevel level, ObjectHandler listener, boolean flag) throws IOException
  {
    long position = this.heapIndex.getPosition();
    try {
      return this.queryExecutor.readRecord(this, getClassIndex(), level, listener, flag);
    }
    catch (IOException e) {
      System.err.println("IOException at " + position);
      throw e;
    } catch (RuntimeException e) {
      System.err.println("RuntimeException at " + position);
      throw e;
    }
  }

  /**
   * Picks the class from the item's source, otherwise from the special class for its type, and
   * always counts class records under the CONCRETE_CLASS special class. Instances of ignored
   * classes are neither counted nor returned. The size is added to the class stats as a side
   * effect, which is how histograms are filled.
   */
  public CodeLocation findItemLookup(SnapshotInfo item)
  throws IOException
  {
    CodeLocation cls = item.getSource();
    if (cls == null) cls = (CodeLocation)this.specialClasses.get(item.getType());
    if (item.getType() == RecordType.CONCRETE_CLASS)
      cls = (CodeLocation)this.specialClasses.get(RecordType.CONCRETE_CLASS);
    if ((cls != null) && ((item.getType() != RecordType.INSTANCE_OF_CLASS) || (!cls.isIgnored()))) {
      cls.getStats().addInstance(item.getSize());
      return cls;
    }
    return null;
  }

  /**
   * A class record is cloned and stored in classObjects under its own class before cls switches to
   * the CONCRETE_CLASS special class. A record whose flags match the filter id is diverted to
   * mainSet and returns false, and so does an instance of an unknown or ignored class; otherwise
   * the item is counted when asked and true is returned.
   */
  public final boolean accountItem(SnapshotInfo item, int id, boolean countInstance, boolean applyFilter)
  throws IOException
  {
    CodeLocation cls = item.getSource();
    if (cls == null) cls = (CodeLocation)this.specialClasses.get(item.getType());
    if ((item instanceof ClassBase)) {
      ClassBase classObject = (ClassBase)((ClassBase)item).clone();
      classObject.setSource(this);
      classObject.setId(id);
      this.classObjects.put(cls, classObject);
      cls = (CodeLocation)this.specialClasses.get(RecordType.CONCRETE_CLASS);
    } else if (item.getType() == RecordType.CONCRETE_CLASS) {
      cls = (CodeLocation)this.specialClasses.get(RecordType.CONCRETE_CLASS);
    }

    if ((applyFilter) && (this.hasFilter) && (item.getFlags() == this.filterClassId)) {
      this.mainSet.addRecord(item, id);
      return false;
    }
    if ((item.getType() == RecordType.INSTANCE_OF_CLASS) && ((cls == null) || (cls.isIgnored()))) {
      return false;
    }
    if ((countInstance) && (cls != null)) {
      cls.getStats().addInstance(item.getSize());
    }
    return true;
  }

  public boolean isAddressable() {
    return this.addressable;
  }

  public boolean isSupported() {
    return true;
  }

  public long toInternalAddress(long address) {
    return this.addressMapper.toIndex(address);
  }

  /**
   * Id 0 always maps to address 0, keeping the pairing with getOrAssignId.
   */
  public long getAddress(int id) {
    if (id == 0) return 0L;
    return this.addressIndex.get(id);
  }

  public long toAddressFromInternal(long address) {
    return this.addressMapper.toAddress(address);
  }

  protected Collection getAllEntries() {
    return this.classObjects.values();
  }

  public final ScanRecord getObjectEntry(int id)
  throws IOException
  {
    return this.objectIndex.getEntry(id);
  }

  public File getAnalysisFolder()
  {
    return this.analysisFolder;
  }

  /**
   * Runs between the two type passes. The order is fixed: offsets, an address table sized to the
   * object total, the helpers, then the collector. The retained index gets one more slot than the
   * object count; if memory runs out it stays null and the dominator builder later receives null.
   * A disk-based object index sets a warning whose text depends on whether the JVM data model is
   * 64-bit.
   */
  protected final void initStores()
  throws IOException
  {
    this.blockStorage.computeOffsets();
    this.addressTable = AddressTable.create(this.heapVersion, this.blockStorage.getTotal());
    initHelpers();
    this.objectsBuilder = new ReferenceCollector(this);
    if (isRetainedEnabled()) {
      try {
        this.retainedCalc = new ClassIndex(getObjectCount() + 1);
      } catch (OutOfMemoryError e) {
        // continue without the in-memory index
      }
    }
    if (!this.objectIndex.isInMemory()) {
      if (!System.getProperty("sun.arch.data.model").equals("64"))
        this.warning = "Not enough memory. Disk-based fallback mode is used. Using a 64-bit JVM for the ZendeNo UI would make all operations faster.";
      else
        this.warning = "Not enough memory. Disk-based fallback mode is used. All operations will be slow.";
    }
  }

  /**
   * Creates the graph, the calculators and the object index sized to the block total, with map.dat
   * in the folder when there is one; mainSet is created with id -1 only when loadAnalysis has not
   * restored it.
   */
  private void initHelpers()
  throws IOException
  {
    this.outgoingReferences = new ReferenceGraph(this);
    this.referenceCalculator = new TraversalContext(this);
    this.chronoCalculator = new DataSetBuilder(this);
    this.rootFinder = createPathFinder();
    this.dataStore = new CollectionWalker(this);
    this.blockStorage.createFiles(this.analysisFolder, this.heapVersion, this);
    File mapFile = null;
    if (this.analysisFolder != null) mapFile = new File(this.analysisFolder, "map.dat");
    this.objectIndex = new ObjectIndex(this.blockStorage.getTotal(), mapFile);
    if (this.mainSet == null)
      this.mainSet = ObjectGroup.create(-1, false, this, this.setStore);
  }

  protected RootFinder createPathFinder()
  {
    return new RootFinder(this);
  }

  /**
   * The version is also handed to heapIndex as its id size. Any version other than 4 gets local
   * class-id maps, so class ids are then renumbered through getLocalId.
   */
  protected final void setVersion(int version) {
    this.heapVersion = version;
    if (this.heapIndex != null) this.heapIndex.setIdSize(version);
    if (!isVersionSupported(this.heapVersion)) {
      this.classIdIndex = new IntObjectHashMap();
      this.idMap = new HashMap();
    }
  }

  protected boolean isVersionSupported(int version) {
    return version == 4;
  }

  /**
   * Without maps the class id is cast to int. With maps a missing class gets the next local id,
   * starting at 1, and is recorded in both directions.
   */
  public int getLocalId(CodeLocation cls) {
    if (this.idMap == null) return (int)cls.getId();
    Integer localId = (Integer)this.idMap.get(cls);
    if (localId == null) {
      localId = Integer.valueOf(this.nextId++);
      this.idMap.put(cls, localId);
      this.classIdIndex.put(localId.intValue(), cls);
    }
    return localId.intValue();
  }

  /**
   * Looks up by local id when the maps exist, otherwise by class id in the model's class index.
   */
  public CodeLocation getObjectById(int id) {
    if (this.classIdIndex == null) return (CodeLocation)getClassIndex().get(id);
    return (CodeLocation)this.classIdIndex.get(id);
  }

  @Override
  public int getVersion()
  {
    return this.heapVersion;
  }

  public DataStream getHeapIndex() {
    return this.heapIndex;
  }

  /**
   * Indexes class objects by object id, skipping null entries and id 0; built once on first call.
   */
  public HeapContext getObjectsById() {
    if (this.objectsById == null) {
      this.objectsById = new AllocationTracker();
      for (ClassBase classObject : (Collection<ClassBase>) getAllEntries()) {
        if ((classObject != null) && (classObject.getObjectId() != 0L))
          this.objectsById.put(classObject.getObjectId(), classObject);
      }
    }
    return this.objectsById;
  }

  /**
   * Indexes class objects by their class's id, skipping entries without a source; built once on
   * first call like getObjectsById.
   */
  public HeapContext getObjectsByClass() {
    if (this.objectsByClassId == null) {
      this.objectsByClassId = new AllocationTracker();
      for (ClassBase classObject : (Collection<ClassBase>) getAllEntries()) {
        if ((classObject != null) && (classObject.getSource() != null))
          this.objectsByClassId.put(classObject.getSource().getId(), classObject);
      }
    }
    return this.objectsByClassId;
  }

  public ObjectIndex getObjectMap()
  {
    return this.objectIndex;
  }

  /**
   * Valid only for ids of sets that were added to resultSets; groups created directly with id -1
   * cannot be fetched here.
   */
  public ObjectGroup getSet(int id)
  {
    return (ObjectGroup)this.resultSets.get(id);
  }

  public ObjectGroup createSet(boolean flag) {
    return createSetWithStore(flag, this.tempSetStore);
  }

  /**
   * Creating the very first set resets all class stats to set 0. The new set's id is the current
   * list size, so ids always match list positions.
   */
  public ObjectGroup createSetWithStore(boolean flag, PageStore store)
  {
    if (this.resultSets.size() == 0) resetAccumulators(0);
    ObjectGroup set = ObjectGroup.create(this.resultSets.size(), flag, this, store);
    this.resultSets.add(set);
    return set;
  }

  /**
   * The replacement keeps the old set's id and position but always lives in the scratch store.
   */
  public ObjectGroup replaceSet(ObjectGroup set, boolean flag)
  {
    ObjectGroup replacement = ObjectGroup.create(set.getId(), flag, this, this.tempSetStore);
    this.resultSets.set(replacement.getId(), replacement);
    return replacement;
  }

  private HeapItemDataResponse createItemData(int id) throws IOException {
    HeapObject item = getItemDetails(id);
    return new HeapItemDataResponse(item);
  }

  protected void onItemLoaded(HeapObject item) {
  }

  public HeapObject getObjectItem(int id, boolean withRetainedSize)
  throws IOException
  {
    ItemFile block = this.blockStorage.getItemFile(id);
    if (block != null) {
      return createItem(block.viewAt(id, true), withRetainedSize);
    }
    return null;
  }

  /**
   * A class record returns the class object stored in classObjects itself, not a copy. Instances
   * are shown through their field list and everything else as array elements; the retained size is
   * looked up only when asked for.
   */
  public HeapObject createItem(VisitContext record, boolean withRetainedSize)
  throws IOException
  {
    HeapObject item;
    if (record.getType() == RecordType.CONCRETE_CLASS) {
      item = (HeapObject)getClassObjects().get(record.getSource());
    } else if (record.getType() == RecordType.INSTANCE_OF_CLASS) {
      item = new FieldListNode(getClassIndex(), record);
    } else
      item = new ArrayElementsNode(getClassIndex(), record, this.addressable);
    item.setReader(this.heapIndex);
    if (withRetainedSize) item.setRetainedSize(getRetainedSize(record.getIndex()));
    return item;
  }

  /**
   * Returns 0 for negative ids and when no retained sizes were computed or loaded.
   */
  public long getRetainedSize(int id) throws IOException {
    if ((id < 0) || (this.retainedSizeIndex == null)) return 0L;
    return this.retainedSizeIndex.getRetainedSize(id);
  }

  /**
   * Builds the detailed view for one object by type. With addressable data, instances also carry
   * the fully read record and other non-class, non-object-array types are a clone of it with the
   * id set. Without addressable data, arrays are built from the stored record and the onItemLoaded
   * hook is called.
   */
  public HeapObject getItemDetails(int id) throws IOException {
    VisitContext record = getValueContext(id);
    if (record == null) return null;
    HeapObject item;
    if (record.getType() == RecordType.CONCRETE_CLASS) {
      item = createItem(record, false);
    }
    else if (record.getType() == RecordType.OBJECT_ARRAY)
      item = new ArrayElementsNode(getClassIndex(), record, this);
    else if (record.getType() == RecordType.INSTANCE_OF_CLASS) {
      HeapObject fullItem = null;
      if (this.addressable) fullItem = getItem(id, null);
      item = new FieldListNode(getClassIndex(), record, this, fullItem);
    }
    else if (this.addressable) {
      HeapObject copy = (HeapObject)getItem(id, null).clone();
      copy.setId(id);
      item = copy;
    } else {
      item = new ArrayElementsNode(getClassIndex(), record, false);
    }
    item.setReader(this.heapIndex);
    item.setRetainedSize(getRetainedSize(id));
    if (!this.addressable) onItemLoaded(item);
    return item;
  }

  /**
   * Pages outgoing references from the object's values using the request's start and count. Filter
   * ids are cast to int. Reaching the collector limit ends the walk early and marks the response
   * as truncated.
   */
  private ReferencesResponse collectOutgoingRefs(ReferencesRequest request)
  throws IOException
  {
    OutgoingRefCollector collector = new OutgoingRefCollector(request.getStart(), request.getCount());
    try
    {
      IntSet filter;
      if (request.getFilterIds() == null) {
        filter = null;
      } else {
        filter = new IntBitSet();
        for (Long id : (Set<Long>) request.getFilterIds()) {
          filter.add(id.intValue());
        }
      }
      readValues((int)request.getObjectId(), new ConcreteClassCollector(this, collector, filter));
    } catch (OutgoingLimitException e) {
      return new ReferencesResponse(collector, true, true);
    }
    return new ReferencesResponse(collector, true, false);
  }

  /**
   * Walks the referrers from the reference graph, expanding the root marker -2 into the matching
   * root records. References from statics are gathered in the finally block, so they are still
   * added when the limit cuts the walk short.
   */
  private ReferencesResponse collectIncomingRefs(ReferencesRequest request) throws IOException {
    IncomingRefCollector collector = new IncomingRefCollector(request.getStart(), request.getCount());
    try {
      try {
        IntIterator referrers = openIterator((int)request.getObjectId(), true, false);

        while (referrers.hasNext()) {
          int referrer = referrers.next();
          if (referrer == -2) {
            collectReferences((int)request.getObjectId(), collector);
            continue;
          }
          collectItems(collector, referrer, (int)request.getObjectId());
        }
      }
      finally {
        if (request.isIncludingStatics()) this.dataStore.resolveEntries(collector, false);
      }
    }
    catch (IncomingLimitException e) {
      return new ReferencesResponse(collector, false, true);
    }
    return new ReferencesResponse(collector, false, false);
  }

  /**
   * Reads the referrer's values and keeps only those that point at targetId.
   */
  public void collectItems(Collection collection, int id, int targetId)
  throws IOException
  {
    readValues(id, new ObjectListCollector(this, targetId, collection));
  }

  /**
   * Without static field metadata every stored value is treated as a reference. With metadata only
   * object-typed static fields count, followed by constants, interfaces, the class loader and the
   * superclass's class object. Each accepted id becomes a HeapReference whose target is loaded
   * without retained size.
   */
  void collectFields(Collection collection, ClassBase classObject, IntSet filter) throws IOException {
    List fields = classObject.getSource().getStaticFields();
    if (fields == null) {
      for (int i = 0; i < classObject.getValues().size(); i++) {
        int id = ((Long)classObject.getValues().get(i)).intValue();
        if (isCollectable(id, filter)) {
          HeapReference reference = new HeapReference(classObject, ReferenceType.STATIC_FIELD, i);
          reference.setTarget(getObjectItem(id, false));
          collection.add(reference);
        }
      }
    } else {
      for (int i = 0; i < classObject.getValues().size(); i++) {
        if (((FieldInfo)fields.get(i)).isObjectType()) {
          int id = ((Long)classObject.getValues().get(i)).intValue();
          if (isCollectable(id, filter)) {
            HeapReference reference = new HeapReference(classObject, ReferenceType.STATIC_FIELD, i);
            reference.setTarget(getObjectItem(id, false));
            collection.add(reference);
          }
        }
      }

      for (int i = 0; i < classObject.getConstants().size(); i++) {
        int id = ((ConstantRef)classObject.getConstants().get(i)).getObjectId().intValue();
        if (isCollectable(id, filter)) {
          HeapReference reference = new HeapReference(classObject, ReferenceType.CONSTANT, i);
          reference.setTarget(getObjectItem(id, false));
          collection.add(reference);
        }
      }
      for (int i = 0; i < classObject.getInterfaces().size(); i++) {
        int id = ((InterfaceRef)classObject.getInterfaces().get(i)).getObjectId().intValue();
        if (isCollectable(id, filter)) {
          HeapReference reference = new HeapReference(classObject, ReferenceType.INTERFACES, i);
          reference.setTarget(getObjectItem(id, false));
          collection.add(reference);
        }
      }
      int loaderId = classObject.getClassLoader().getObjectId().intValue();
      if (isCollectable(loaderId, filter)) {
        HeapReference reference = new HeapReference(classObject, ReferenceType.CLASS_LOADER, 0);
        reference.setTarget(getObjectItem(loaderId, false));
        collection.add(reference);
      }

      CodeLocation superclass = classObject.getSource().getSuperclass();
      if (superclass != null) {
        ClassBase superObject = (ClassBase)this.classObjects.get(superclass);
        if ((superObject != null) && (isCollectable((int)superObject.getObjectId(), filter))) {
          HeapReference reference = new HeapReference(classObject, ReferenceType.SUPERCLASS, 0);
          reference.setTarget(getObjectItem((int)superObject.getObjectId(), false));
          collection.add(reference);
        }
      }
    }
  }

  /**
   * Rejects -1 as no object; a null filter accepts every other id.
   */
  boolean isCollectable(int id, IntSet filter) {
    return (id != -1) && ((filter == null) || (filter.contains(id)));
  }

  ReferenceType referenceTypeOf(HeapObject item)
  {
    return item.getType() == RecordType.INSTANCE_OF_CLASS ? ReferenceType.INSTANCE_FIELD : ReferenceType.CLASS_ARRAY_CONTENT;
  }

  /**
   * Adds one entry per root record whose address equals the id; the object itself is loaded once,
   * on the first match.
   */
  public void collectReferences(int id, Collection collection)
  throws IOException
  {
    HeapObject item = null;
    for (HeapRecord record : (List<HeapRecord>) this.pendingResults) {
      if (record.getAddress() == id) {
        if (item == null) item = getObjectItem(id, false);
        collection.add(new ReferenceEntry(record.getType(), Long.valueOf(record.getAllocationTime()), Long.valueOf(record.getRetainedSize()), 0, item));
      }
    }
  }

  public IntIterator openIterator(int id, boolean firstFlag, boolean secondFlag)
  throws IOException
  {
    return this.outgoingReferences.openIterator(id, firstFlag, secondFlag);
  }

  public int getObjectCountFor(int id) {
    return this.outgoingReferences.getReferenceCount(id);
  }

  /**
   * initClassRef runs before each request. Cancellation passes through. Any other failure is
   * unwrapped by one cause level, printed, and turned into an error response typed by the request.
   * The sets are cleared in finally whatever the outcome.
   */
  @Override
  public final Response handleRequest(RequestType type, Message message)
  throws IOException
  {
    initClassRef();
    try {
      return dispatch(type, message);
    }
    catch (CancelledException e) {
      throw e;
    }
    catch (Throwable t) {
      Throwable cause = t;
      if (cause.getCause() != null) cause = cause.getCause();
      cause.printStackTrace();
      Response response = errorResponse(type, cause);
      if (response != null) response.setAnalysisDir(this.analysisDir);
      return response;
    } finally {
      for (ObjectGroup set : (List<ObjectGroup>) this.resultSets) {
        set.clear();
      }
    }
  }

  /**
   * Returns null for request types without a matching error response.
   */
  protected Response errorResponse(RequestType type, Throwable error)
  {
    switch (type) {
    case HEAP_DUMP:
    case HEAP_DUMP_CREATE_DATASET:
      return new HeapDumpResponse(error);
    case HEAP_DUMP_DATA_CLASSES:
      return new ClassesResponse(error);
    case HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA:
      return new HeapItemDataResponse(error);
    case HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES:
      return new ReferencesResponse(error, false);
    case HEAP_DUMP_DATA_SINGLE_OUTGOING_REFERENCES:
      return new ReferencesResponse(error, true);
    case HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA:
    case HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA:
      return new HeapItemsResponse(error);
    case HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES:
      return new CumulatedOutgoingResponse(error);
    case HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES:
      return new CumulatedIncomingResponse(error);
    case HEAP_DUMP_PATH_TO_ROOT:
      return new PathToRootResponse(error);
    case HEAP_DUMP_PATH_BETWEEN_OBJECTS:
      return new PathBetweenObjectsResponse(error);
    case HEAP_DUMP_DATA_DEEP_SIZE_SET:
      return new DeepSizeResponse(error);
    case HEAP_DUMP_DATA_BIGGEST_OBJECTS:
      return new BiggestObjectsResponse(error);
    case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS:
      return new DominatedSuccessorsResponse(error);
    case HEAP_DUMP_DATA_CHRONO:
      return new ChronoResponse(error);
    default:
      return null;
    }
  }

  /**
   * Request types not listed here return null.
   */
  protected Response dispatch(RequestType type, Message message)
  throws IOException
  {
    switch (type) {
    case HEAP_DUMP:
      // Before any set exists the reply carries no set.
      if (this.resultSets.size() == 0) return new HeapDumpResponse();
      return new HeapDumpResponse((ObjectGroup)this.resultSets.get(0), this.analysisError, this.backupDir);
    case HEAP_DUMP_CREATE_DATASET:
      return createDataSet((DataSetRequest)message);
    case HEAP_DUMP_DATA_CLASSES:
      return buildClassHistogram((ClassesRequest)message);
    case HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA:
      return createItemData((int)((ObjectRequest)message).getObjectId());
    case HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES:
      return collectIncomingRefs((ReferencesRequest)message);
    case HEAP_DUMP_DATA_SINGLE_OUTGOING_REFERENCES:
      return collectOutgoingRefs((ReferencesRequest)message);
    case HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA:
      return heapItemData((HeapItemsRequest)message, true);
    case HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA:
      return heapItemData((HeapItemsRequest)message, false);
    case HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES:
      return this.referenceCalculator.getCumulatedOutgoing((CumulatedOutgoingRequest)message);
    case HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES:
      return this.referenceCalculator.getCumulatedIncoming((CumulatedIncomingRequest)message);
    case HEAP_DUMP_PATH_TO_ROOT:
      return LimitedPathSearch.search(this, (PathToRootRequest)message);
    case HEAP_DUMP_PATH_BETWEEN_OBJECTS:
      return PathSearch.search(this, (PathBetweenObjectsRequest)message);
    case HEAP_DUMP_DATA_DEEP_SIZE_SET:
      return deepSizeSet(((DataSetRequest)message).getSetId());
    case HEAP_DUMP_DATA_BIGGEST_OBJECTS:
      return biggestObjects(((DataSetRequest)message).getSetId());
    case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS:
      return dominatedSuccessors((int)((ObjectRequest)message).getObjectId());
    case HEAP_DUMP_DATA_CHRONO:
      return this.chronoCalculator.buildHistogram(((DataSetRequest)message).getSetId());
    default:
      return null;
    }
  }

  /**
   * Uses the same rule as dominatedSuccessors: with a parent of retained size 10000 and the
   * default divider 200, children below 50 are returned. Integer division means a parent below 200
   * gives a limit of 0, so no child counts as small.
   */
  private IntList collectSmallDominated(int id) throws IOException {
    IntList result = new IntArrayList();
    setState(ProcessingStage.DOMINATOR_TREE);
    StoredDominatorTree tree = this.dominatorTree;
    if (tree != null) {
      long size = getRetainedSize(id);
      for (int child : tree.getDominated(id)) {
        if (getRetainedSize(child) < size / biggestObjectsMinSizeDivider) {
          result.add(child);
        }
      }
    }
    return result;
  }

  /**
   * Children at or above the limit are returned as items with their retained size, and the rest
   * are only summarized. For example, with parent 10000 and limit 50, a child of 60 is listed, and
   * children of 40 and 30 give count 2, total 70 and maximum 40. With no dominator tree the reply
   * is empty.
   */
  private DominatedSuccessorsResponse dominatedSuccessors(int id) throws IOException {
    List items = new ArrayList();
    long maxSmallSize = 0L;
    long smallSizeTotal = 0L;
    int smallCount = 0;
    setState(ProcessingStage.DOMINATOR_TREE);
    StoredDominatorTree tree = this.dominatorTree;
    if (tree != null) {
      long size = getRetainedSize(id);
      for (int child : tree.getDominated(id)) {
        long childSize = getRetainedSize(child);
        if (childSize >= size / biggestObjectsMinSizeDivider) {
          items.add(getObjectItem(child, true));
        } else {
          smallCount++;
          smallSizeTotal += childSize;
          maxSmallSize = Math.max(childSize, maxSmallSize);
        }
      }
    }
    return new DominatedSuccessorsResponse(items, maxSmallSize, smallSizeTotal, smallCount);
  }

  private BiggestObjectsResponse biggestObjects(int setId)
  throws IOException
  {
    ObjectGroup set = getSet(setId);
    // The top objects are ranked against the total size of set 0.
    return new BiggestObjectsResponse(set.topObjects(getSet(0).sumSizes()));
  }

  private DeepSizeResponse deepSizeSet(int setId) throws IOException {
    ObjectGroup set = getSet(setId);
    try {
      return new DeepSizeResponse(setId, set.getDeepSize(), set.getCachedRetainedSize());
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      return new DeepSizeResponse(setId, true);
    }
  }

  @Override
  public HeapDumpResponse getHeapDumpResponse()
  {
    initClassRef();
    return new HeapDumpResponse(getSet(0), this.analysisError, this.backupDir);
  }

  private HeapItemsResponse heapItemData(HeapItemsRequest request, boolean first)
  throws IOException
  {
    return getSet(request.getSetId()).fetchPage(first, request.getCount(), request.getFilter().getOrder(), request.getFilter().isAscending(), this.tempSetStore);
  }

  public HeapContext getClassIndex()
  {
    return this.progress == null ? null : this.progress.getModel().getClassIndex();
  }

  public Map getPropertyMap()
  {
    return this.progress == null ? null : this.progress.getConfiguration().getProperties();
  }

  public Map getFields()
  {
    return this.progress == null ? null : this.progress.getFieldMap();
  }

  /**
   * Query and inspection requests return their own responses; every other branch wraps its set in
   * a HeapDumpResponse, with a null set for unknown request types. A filter request reports
   * progress across 0 to 100.
   */
  private Response createDataSet(DataSetRequest request)
  throws IOException
  {
    ObjectGroup set = null;
    if ((request instanceof FilterDataSetRequest)) {
      FilterDataSetRequest filterRequest = (FilterDataSetRequest)request;
      set = fillSet(createSet(false), filterRequest.getFilters(), filterRequest.getSetId(), filterRequest.isIncludingFiltered(), 0, 100);
    }
    else if ((request instanceof ObjectIdsRequest)) {
      set = classSet((ObjectIdsRequest)request);
    } else if ((request instanceof CumulatedReferencesDataSetRequest)) {
      set = this.referenceCalculator.createDataSet((CumulatedReferencesDataSetRequest)request);
    } else if ((request instanceof ChronoDataSetRequest)) {
      set = this.chronoCalculator.buildDataSet((ChronoDataSetRequest)request);
    } else if ((request instanceof CollectionContentRequest)) {
      set = this.dataStore.collectRetained((CollectionContentRequest)request);
    } else if ((request instanceof DominatorDataSetRequest)) {
      set = dominatorSet((DominatorDataSetRequest)request);
    } else if ((request instanceof ClassSelectionRequest)) {
      set = classStats((ClassSelectionRequest)request);
    } else {
      if ((request instanceof QueryRequest)) {
        return new HeapQueryEvaluator(this).evaluateQuery((QueryRequest)request);
      }
      if ((request instanceof InspectionDescriptor)) {
        return this.rootFinder.runInspection((InspectionDescriptor)request);
      }
      if ((request instanceof ClassLoaderRequest)) {
        set = new SetResolver(this).createSet(((ClassLoaderRequest)request).getClassLoaders());
      }
    }
    return new HeapDumpResponse(set);
  }

  /**
   * Filters narrow the set first, with progress across 0 to 20. An empty result is returned
   * unchanged; otherwise the result comes from the workspace's dominator tree build over its
   * filter and indexes.
   */
  private ObjectGroup classStats(ClassSelectionRequest request)
  throws IOException
  {
    ObjectGroup set = getSet(request.getSetId());
    if ((request.getFilters() != null) && (request.getFilters().size() > 0))
      set = fillSet(ObjectGroup.create(-1, true, this, this.tempSetStore), request.getFilters(), request.getSetId(), false, 0, 20);

    if (set.isEmpty()) return set;

    return this.workspace.buildDominatorTree(set.getFilter(), set.getIndexes());
  }

  /**
   * The new set's id becomes the stats owner, so findItemLookup counts exactly this set. It seeds
   * the requested objects and the small dominated children of each dominator id, then walks depth
   * first through the dominator tree below them. Terminal types are added but not expanded.
   * Without a dominator tree the set stays empty.
   */
  private ObjectGroup dominatorSet(DominatorDataSetRequest request)
  throws IOException
  {
    ObjectGroup set = createSet(true);
    resetAccumulators(set.getId());
    setState(ProcessingStage.DOMINATOR_TREE);
    StoredDominatorTree tree = this.dominatorTree;
    if (tree != null) {
      IntList pending = new IntArrayList();
      for (Long objectId : (Collection<Long>) request.getObjectIds()) {
        int id = objectId.intValue();
        VisitContext record = getValueContext(id);
        findItemLookup(record);
        set.addRecord(record, id);
        pending.add(id);
      }

      for (Long dominatorId : (Collection<Long>) request.getDominatorIds()) {
        IntIterator children = collectSmallDominated(dominatorId.intValue()).iterator();
        while (children.hasNext()) {
          int child = children.next();
          VisitContext record = getValueContext(child);
          findItemLookup(record);
          set.addRecord(record, child);
          pending.add(child);
        }
      }

      // walks the dominator tree below the collected objects
      while (!pending.isEmpty()) {
        for (int child : tree.getDominated(pending.removeAt(pending.size() - 1))) {
          SnapshotInfo item = getValueContext(child);
          findItemLookup(item);
          set.addRecord(item, child);
          if (!item.getType().isTerminal()) pending.add(child);
        }
      }
    }
    return set;
  }

  /**
   * CLASS_ID ids are looked up as class objects and unknown ones skipped. TAG ids go through the
   * address table and other kinds are taken as object ids. The small dominated children of each
   * dominator id are added as well.
   */
  private ObjectGroup classSet(ObjectIdsRequest request) throws IOException {
    ObjectGroup set = createSet(false);
    if (request.getIdKind() == IdKind.CLASS_ID) {
      for (Long classId : (Collection<Long>) request.getIds()) {
        ClassBase classObject = (ClassBase)getObjectsByClass().get(classId.longValue());
        if (classObject != null) set.addRecord(classObject, (int)classObject.getObjectId());
      }
    }
    else {
      for (Long objectId : (Collection<Long>) request.getIds()) {
        int id = resolveId(objectId, request.getIdKind() == IdKind.TAG);
        set.addRecord(getValueContext(id), id);
      }
    }
    for (Long dominatorId : (Collection<Long>) request.getDominatorIds()) {
      IntIterator children = collectSmallDominated(dominatorId.intValue()).iterator();
      while (children.hasNext()) {
        int child = children.next();
        set.addRecord(getValueContext(child), child);
      }
    }
    return set;
  }

  /**
   * Resolves address-style ids through the address table, which gives -1 once that table has been
   * dropped.
   */
  private int resolveId(Long id, boolean isAddress) throws IOException {
    if (isAddress) return lookupAddress(id);
    return id.intValue();
  }

  /**
   * Adds the id to its class's instance list. Class records and items without a class are skipped,
   * and when skipWithDominators is set so is every item while dominators are on.
   */
  public final void notifyItem(SnapshotInfo item, int id, boolean skipWithDominators)
  {
    CodeLocation cls = item.getSource();
    if ((!this.dominatorsEnabled || !skipWithDominators) && (cls != null) && (item.getType() != RecordType.CONCRETE_CLASS)) {
      cls.addInstance(id, this.itemPool);
    }
  }

  /**
   * Collects objects whose class and type match the filters. The per-class instance lists are used
   * only when every class is known, not ignored and has a list, the source is set 0, and the
   * filter rules allow it; otherwise the source set, and with includeFiltered the diverted mainSet
   * as well, is scanned record by record. Progress runs across progressRange; for example start 0,
   * range 100, 400 instances and 200 done gives 50.
   */
  public ObjectGroup fillSet(ObjectGroup target, List filters, int setId, boolean includeFiltered, int progressStart, int progressRange)
  throws IOException
  {
    // Sized for a 0.75 load factor with at least 16 slots; for example 30 filters give 30 / 0.75 +
    // 1 = 41.
    LongSet classIds = new LongHashSet(Math.max((int)(filters.size() / 0.75F) + 1, 16));

    Set types = new HashSet();
    boolean needsScan = false;
    int instanceTotal = 0;
    for (HeapClassStats stats : (List<HeapClassStats>) filters) {
      for (Long classId : (Collection<Long>) stats.getClassIds()) {
        // Null and 0 class ids are skipped, and any class that is unknown, ignored or lacks an
        // instance list forces the scan.
        if ((classId != null) && (classId.longValue() != 0L)) {
          classIds.add(classId.longValue());
          CodeLocation cls = (CodeLocation)getClassIndex().get(classId.longValue());
          if (cls != null) {
            if (cls.isIgnored()) needsScan = true;
            IntCollection instances = cls.getInstanceIds();
            if (instances != null) {
              instanceTotal += instances.size();
              continue;
            }
            needsScan = true;
            continue;
          }
          needsScan = true;
        }
      }
      types.addAll(stats.getTypes());
    }

    ObjectGroup source = getSet(setId);
    int sourceSize = source.getSize();
    long done = 0L;
    // the per-class instance lists are only usable for the complete root set
    if (!needsScan && setId == 0 && (includeFiltered || !this.hasFilter || this.filterClassId != 0)) {
      LongIterator classIterator = classIds.iterator();
      while (classIterator.hasNext()) {
        CodeLocation cls = (CodeLocation)getClassIndex().get(classIterator.next());
        if (cls != null) {
          // The record is read when diverted objects must be left out, when an index exists, or
          // when the class keeps per-instance sizes; otherwise each instance is added with the
          // class's single instance size and no read.
          if (this.hasFilter && !includeFiltered || this.hasIndex || cls.getInstanceSizes() != null) {
            IntIterator instances = cls.getInstanceIds().iterator();
            while (instances.hasNext()) {
              int id = instances.next();
              VisitContext record = getValueContext(id);
              reportProgress(ProgressPhase.CREATING_DATA_SET, progressStart + (done += 1L) * progressRange / instanceTotal);
              if (this.hasFilter && !includeFiltered) {
                if (record.getFlags() != this.filterClassId) {
                  target.addRecord(record, id);
                }
                continue;
              }
              target.addRecord(record, id);
            }
            continue;
          }
          IntIterator instances = cls.getInstanceIds().iterator();
          while (instances.hasNext()) {
            int id = instances.next();
            reportProgress(ProgressPhase.CREATING_DATA_SET, progressStart + (done += 1L) * progressRange / instanceTotal);
            target.addObject(id, cls.getItemType(), cls, 0, cls.getInstanceSize());
          }
        }
      }
    } else {
      // Scanning mainSet first and passing done on keeps progress rising across both scans toward
      // the combined size.
      if (includeFiltered) {
        sourceSize += this.mainSet.getSize();
        done = fillSetFromIterator(target, this.mainSet.getIterator(), progressStart, progressRange, classIds, types, sourceSize, done);
      }
      fillSetFromIterator(target, source.getIterator(), progressStart, progressRange, classIds, types, sourceSize, done);
    }
    return target;
  }

  /**
   * Keeps items whose type is requested and whose class is a class record, missing, or among the
   * class ids. Returns the updated done count so a caller can chain scans.
   */
  protected long fillSetFromIterator(ObjectGroup target, IntIterator ids, int progressStart, int progressRange, LongSet classIds, Set types, int total, long done) throws IOException {
    while (ids.hasNext()) {
      int id = ids.next();
      SnapshotInfo item = getValueContext(id);
      CodeLocation cls = item.getSource();
      RecordType type = item.getType();
      if ((types.contains(type)) && ((type == RecordType.CONCRETE_CLASS) || (cls == null) || (classIds.contains(cls.getId()))))
      {
        target.addRecord(item, id);
      }
      reportProgress(ProgressPhase.CREATING_DATA_SET, progressStart + (done += 1L) * progressRange / total);
    }
    return done;
  }

  /**
   * A histogram already attached to the set is reused when retained sizes were not asked for or
   * are already in it. The retained path needs both an attached histogram and a dominator tree.
   * Otherwise per-class counts are rebuilt only when the set is not the current stats owner, and
   * the result is attached to the set.
   */
  private ClassesResponse buildClassHistogram(ClassesRequest request) throws IOException {
    ClassesResponse response = new ClassesResponse(request.isRetained());
    ObjectGroup set = getSet(request.getSetId());
    if ((set.getAttached() != null) && ((!request.isRetained()) || (set.getAttached().isRetained())))
    {
      return set.getAttached();
    }
    if (request.isRetained()) setState(ProcessingStage.DOMINATOR_TREE);
    if ((request.isRetained()) && (set.getAttached() != null) && (getDominatorTree() != null))
    {
      resetAccumulators(request.getSetId());
      long instanceTotal = 0L;
      Map groups = new HashMap();
      int groupIndex = 1;
      // One group per non-aggregate class name, numbered from 1 and sized by its instance count.
      for (HeapClassStats stats : (ArrayList<HeapClassStats>) set.getAttached().getClassStats()) {
        if (!stats.isAggregate())
        {
          long classId = (Long)stats.getClassIds().iterator().next();
          groups.put(((CodeLocation)getClassIndex().get(classId)).getName(), SizeCalculator.create(groupIndex++, (int)stats.getInstanceCount()));
          instanceTotal += stats.getInstanceCount();
        }
      }
      long total = set.getObjectCount() + set.getInstanceCount();
      long done = 0L;
      try (ClassIndex classIndex = new ClassIndex(getObjectTotal())) {
        IntIterator ids = set.getIterator();
        while (ids.hasNext()) {
          int id = ids.next();
          ItemFile block = this.blockStorage.getItemFile(id);
          if (block != null) {
            // findItemLookup also recounts stats for this set, and each object's group is recorded
            // in the class index so SizeCalculator can tell groups apart; scanning reports
            // progress from 0 to 40.
            CodeLocation cls = findItemLookup(block.viewAt(id, false));
            if ((cls != null) && (!cls.isExcludedFromRetained())) {
              IntSequence group = (IntSequence)groups.get(cls.getName());
              if (group != null) {
                group.add(id);
                classIndex.set(id, group.getLimit());
              }
            }
          }
          if ((done += 1L) % 300L == 0L)
            reportProgress(ProgressPhase.CALCULATING_RETAINED_SIZE, done * 40L / total);
        }
        RetainedSizeProgress retainedProgress = new RetainedSizeProgress(this, instanceTotal);
        Map merged = aggregateClassStats();
        for (Map.Entry entry : (Set<Map.Entry>) merged.entrySet()) {
          IntSequence group = (IntSequence)groups.get(entry.getKey());
          // A class name without a group keeps its shallow size as retained size. A group of one
          // takes that object's own retained size, and a larger group is summed by SizeCalculator.
          if (group == null) {
            ((HeapClassStats)entry.getValue())
              .setRetainedSize(((HeapClassStats)entry.getValue()).getShallowSize());
            continue;
          }
          done += ((HeapClassStats)entry.getValue()).getInstanceCount();
          if (group.size() > 1) {
            ((HeapClassStats)entry.getValue())
              .setRetainedSize(new SizeCalculator(this, classIndex, group).totalWeight(retainedProgress));
            continue;
          }
          ((HeapClassStats)entry.getValue())
            .setRetainedSize(getRetainedSize(group.get(0)));
        }
        response.getClassStats().addAll(merged.values());
      }
    } else {
      if (request.getSetId() != this.lastRootIndex) {
        resetAccumulators(request.getSetId());
        // Shortcuts skip the per-object scan: a set of a single kind with no instances credits its
        // whole count and size to that one class, and a set of instances with a single recorded id
        // credits them to the class with that id.
        HeapItem commonType = set.getUniformRecord();
        if ((set.getInstanceCount() == 0) && (commonType != null)) {
          CodeLocation cls = (CodeLocation)getClassIndex().get(commonType.getClassId());
          if (cls == null) {
            cls = (CodeLocation)this.specialClasses.get(commonType.getType());
          }
          if (cls != null) {
            cls.getStats().setInstanceCount(set.getObjectCount());
            cls.getStats().setShallowSize(set.sumSizes());
          }
        } else if ((set.getObjectCount() == 0) && (set.getUniqueSize() != 0L)) {
          CodeLocation cls = (CodeLocation)getClassIndex().get(set.getUniqueSize());
          if (cls != null) {
            cls.getStats().setInstanceCount(set.getInstanceCount());
            cls.getStats().setShallowSize(set.sumSizes());
          }
        } else {
          IntIterator ids = set.getIterator();
          while (ids.hasNext()) {
            int id = ids.next();
            ItemFile block = this.blockStorage.getItemFile(id);
            if (block != null) {
              findItemLookup(block.viewAt(id, false));
            }
          }
        }
      }
      response.getClassStats().addAll(aggregateClassStats().values());
    }

    set.attach(response);
    return response;
  }

  /**
   * Merges the stats of classes with counts above 0 by name. Copies are taken so later resets do
   * not change the reply, and two CodeLocation entries with the same name end up as one
   * MergedClassStats.
   */
  private Map aggregateClassStats()
  {
    Map merged = new HashMap();
    for (CodeLocation cls : (Collection<CodeLocation>) getClassIndex().values()) {
      HeapClassStats stats = cls.getStats();
      if (stats.getInstanceCount() > 0L) {
        HeapClassStats copy = stats.copy();
        HeapClassStats existing = (HeapClassStats)merged.get(cls.getName());
        if (existing != null) {
          if ((existing instanceof MergedClassStats)) {
            existing.accumulate(copy);
          } else {
            MergedClassStats group = new MergedClassStats(cls.getName());
            group.accumulate(existing);
            group.accumulate(copy);
            merged.put(cls.getName(), group);
          }
        } else merged.put(cls.getName(), copy);
      }
    }
    return merged;
  }

  /**
   * Sets every class's count and shallow size to 0 and marks rootIndex as the set that owns the
   * next counts.
   */
  public void resetAccumulators(int rootIndex)
  {
    for (CodeLocation cls : (Collection<CodeLocation>) getClassIndex().values()) {
      cls.getStats().setInstanceCount(0L);
      cls.getStats().setShallowSize(0L);
    }
    this.lastRootIndex = rootIndex;
  }

  /**
   * Searches for java.lang.Class by name only until it is found. Once found, it is added to the
   * class list of every set that holds class records.
   */
  protected void initClassRef() {
    if (this.javaClassObject == null) {
      HeapContext classes = getClassIndex();
      if (classes != null) {
        for (CodeLocation cls : (Collection<CodeLocation>) classes.values()) {
          if (cls.getName().equals("java.lang.Class")) {
            this.javaClassObject = cls;
            break;
          }
        }
      }
      if (this.javaClassObject != null)
        for (ObjectGroup set : (List<ObjectGroup>) this.resultSets)
          if (set.hasConcreteClass())
            set.getClasses().add(this.javaClassObject);
    }
  }

  @Override
  public File getSourceFile()
  {
    return this.dumpFile;
  }

  /**
   * Returns true for request types this class answers through handleRequest. Tagged data set
   * requests only record their set id and return false so writeEntry can use it later. Expression
   * and script requests get object sizes filled in, allocation requests are resolved against their
   * set, and all of these also return false.
   */
  @Override
  public boolean matches(RequestType type, Message message)
  {
    switch (type) {
    case HEAP_DUMP:
      return !this.progress.isClosed();
    case HEAP_DUMP_CREATE_DATASET:
      if (!(message instanceof TaggedSetRequest) && !(message instanceof TaggedSelectionRequest)) {
        return true;
      }
      this.lastDataSetId = ((DataSetRequest)message).getSetId();
      return false;
    case HEAP_DUMP_DATA_CLASSES:
    case HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA:
    case HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES:
    case HEAP_DUMP_DATA_SINGLE_OUTGOING_REFERENCES:
    case HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA:
    case HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA:
    case HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES:
    case HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES:
    case HEAP_DUMP_PATH_TO_ROOT:
    case HEAP_DUMP_PATH_BETWEEN_OBJECTS:
    case HEAP_DUMP_DATA_DEEP_SIZE_SET:
    case HEAP_DUMP_DATA_BIGGEST_OBJECTS:
    case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS:
    case HEAP_DUMP_DATA_CHRONO:
      return true;
    case HEAP_DUMP_DATA_TO_STRING:
    case HEAP_DUMP_EVAL_BOOLEAN_EXPRESSION:
    case HEAP_DUMP_EVAL_TO_STRING:
    case HEAP_DUMP_EVAL_PRIMITIVE:
      for (Expression expression : (List<Expression>) ((ExpressionRequest)message).getExpressions()) {
        fillCounts(expression.getObjects());
      }
      return false;
    case HEAP_DUMP_STRING_SCRIPT:
      fillCounts(((StringScriptRequest)message).getObjects());
      return false;
    case HEAP_DUMP_DATA_ALLOCATION_HOTSPOTS:
    case HEAP_DUMP_DATA_ALLOCATIONS:
      {
        AllocationRequest allocationRequest = (AllocationRequest)message;
        allocationRequest.resolve(getSet(allocationRequest.getSetId()), this);
        break;
      }
    default:
      break;
    }
    return false;
  }

  /**
   * Only objects still lacking a size are measured; a failed read is printed and leaves that
   * object without a size.
   */
  private void fillCounts(Collection objects)
  {
    for (ObjectSize object : (Collection<ObjectSize>) objects) {
      try {
        if (!object.hasSize()) object.setSize(getSizeOf((int)object.getObjectId()));
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns 0 for ids without a block.
   */
  protected final long getSizeOf(int id) throws IOException {
    ItemFile block = this.blockStorage.getItemFile(id);
    if (block != null) return block.viewAt(id, true).getSize();
    return 0L;
  }

  /**
   * For a HeapDumpResponse carrying tag ids, converts each tag to an object id without creating
   * new ids and drops unknown ones. It then builds a new set from the set remembered by matches,
   * keeping records whose flags are non-zero and among those ids.
   */
  @Override
  public void writeEntry(Response response) throws IOException
  {
    if ((response instanceof HeapDumpResponse)) {
      HeapDumpResponse dumpResponse = (HeapDumpResponse)response;
      LongSet tagIds = dumpResponse.getTagIds();
      if (tagIds != null) {
        IntSet classIds = new IntBitSet(tagIds.size());
        LongIterator tags = tagIds.iterator();
        while (tags.hasNext()) {
          int classId = getOrAssignId(toAddressFromInternal(tags.next()), false);
          if (classId >= 0) {
            classIds.add(classId);
          }
        }
        ObjectGroup set = createSet(false);
        IntIterator ids = getSet(this.lastDataSetId).getIterator();
        while (ids.hasNext()) {
          int id = ids.next();
          VisitContext record = getValueContext(id);
          int classId = record.getFlags();
          if ((classId != 0) && (classIds.contains(classId)))
            set.addRecord(record, id);
        }
        dumpResponse.setDataSet(set);
      }
    }
  }

  public boolean isCacheable()
  {
    return false;
  }

  protected boolean usesCache() {
    return false;
  }

  public boolean isReady()
  {
    return true;
  }

  /**
   * The value is cast to int before it is passed on.
   */
  public final void reportProgress(ProgressPhase phase, long value)
  {
    reportProgressInt(phase, (int)value);
  }

  public final void reportProgressInt(ProgressPhase phase, int value)
  {
    if (this.progress != null) this.progress.setProgress(phase, value, this.warning);
  }

  public void reportTick()
  {
    if (this.progress != null) this.progress.tick();
  }

  /**
   * Blocks the caller until the worker reaches the given stage.
   */
  public void setState(ProcessingStage stage)
  {
    this.worker.waitForStage(stage);
  }

  /**
   * Flushes the stores and graph and closes the indexes of mainSet and set 0 when they are
   * closeable. With a folder it then writes initial.dat: for each class with instances, a true
   * flag, its local id, count and shallow size, then a final false flag.
   */
  public void writeInitial()
  throws IOException
  {
    flushStores();

    this.outgoingReferences.flush();
    if ((this.mainSet.getIndexes() instanceof Closeable)) ((Closeable)this.mainSet.getIndexes()).close();
    if ((((ObjectGroup)this.resultSets.get(0)).getIndexes() instanceof Closeable)) ((Closeable)((ObjectGroup)this.resultSets.get(0)).getIndexes()).close();
    if (this.analysisFolder != null) {
      DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(this.analysisFolder, "initial.dat"))));

      for (CodeLocation cls : (Collection<CodeLocation>) getClassIndex().values()) {
        HeapClassStats stats = cls.getStats();
        if (stats.getInstanceCount() > 0L) {
          stream.writeBoolean(true);
          stream.writeInt(getLocalId(cls));
          stream.writeLong(stats.getInstanceCount());
          stream.writeLong(stats.getShallowSize());
        }
      }
      stream.writeBoolean(false);
      stream.close();
    }
  }

  /**
   * Same value accountItem compares against record flags to divert objects into mainSet.
   */
  public int getFilterId()
  {
    return this.filterClassId;
  }
}
