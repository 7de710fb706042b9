/*
 * Collects heap object indexes and updates statistics as each object is added: counts and sizes
 * split into class instances versus other objects, the min and max reference counts, the classes
 * seen, and whether every object shares one kind. Indexes live in a page-cached IndexSet, with an
 * IndexBitmap for membership tests. A filtered group creates the bitmap up front and uses it to
 * reject duplicates; otherwise the bitmap is built lazily and dropped whenever the list is
 * replaced. fetchPage merge-sorts the list and pages through it with a shared cursor, and
 * writeFields and readFields persist the state in one fixed order.
 */
package com.zendeno.core.analysis;

import com.zendeno.core.analysis.memory.store.ClassIndex;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.dominator.StoredDominatorTree;
import com.zendeno.core.dump.HeapAnalyzer;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.set.IntBitSet;
import com.zendeno.core.util.collection.set.IntSet;
import com.zendeno.core.util.index.IndexBitmap;
import com.zendeno.core.util.index.IndexBitmaps;
import com.zendeno.core.util.index.IndexCollection;
import com.zendeno.core.util.index.IndexSet;
import com.zendeno.core.util.index.PageCache;
import com.zendeno.core.util.index.paging.PageStore;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectGroup {
	public static final int DEFAULT_CACHE_SIZE = 5000;

	/**
	 * Read from a system property; fetchPage gives a default sort order only to groups at or below
	 * this total count.
	 */
	public static final int DEFAULT_SORT_THRESHOLD = Integer.getInteger("zendeno.defaultSortThreshold", 5000000);

	/**
	 * Raw sets whose elements are CodeLocation; writeFields writes 0 for a null entry.
	 */
	private Set classes = new HashSet();
	private Set concreteClasses = new HashSet();
	private IndexSet indexList;
	private IndexBitmap filter;
	private int id;
	private final boolean filtered;
	private int instanceCount;
	private int objectCount;
	private long instanceSize;
	private long objectSize;
	/**
	 * Stays true until an object of another kind, or an object array of another class, is added.
	 * uniformKind and uniformClassAddress track the last non-instance object.
	 */
	private boolean uniform = true;
	private RecordType uniformKind;
	private long uniformClassAddress;
	private boolean hasConcrete;
	private HeapAnalysisBase analysisBase;
	/**
	 * Shared between fetchPage calls: a sorting call resets it to the start, and a non-sorting
	 * call continues from where the previous page stopped.
	 */
	private IntIterator sortCursor;
	private SortOrder sortOrder = SortOrder.UNSORTED;
	private boolean sortAscending = false;
	private int referencedCount = 0;
	private int unreferencedCount = 0;
	/**
	 * The first referenced object sets both values; if no object is referenced, minValue stays
	 * Integer.MAX_VALUE.
	 */
	private int maxValue = 0;
	private int minValue = Integer.MAX_VALUE;
	/**
	 * Zero means not yet computed, so a true size of zero is recomputed on each call.
	 */
	private long cachedDeepSize;
	private long cachedRetainedSize;
	private ClassesResponse attached;

	public static ObjectGroup create(int setId, boolean filtered, HeapAnalysisBase analysisBase, PageStore pageStore) {
		return new ObjectGroup(setId, filtered, analysisBase, pageStore);
	}

	public static ObjectGroup read(DataInput din, HeapAnalysisBase analysisBase, PageStore pageStore) throws IOException {
		// Id -1 is a placeholder; readFields overwrites it from the stream.
		ObjectGroup group = new ObjectGroup(-1, false, analysisBase, pageStore);
		group.readFields(din);
		return group;
	}

	private ObjectGroup(int setId, boolean filtered, HeapAnalysisBase analysisBase, PageStore pageStore) {
		id = setId;
		this.filtered = filtered;
		this.analysisBase = analysisBase;
		indexList = new IndexSet(new PageCache(DEFAULT_CACHE_SIZE, pageStore));
		if (filtered) {
			// Filtered groups start with an empty bitmap over all objects, which takes each
			// index only once.
			filter = IndexBitmaps.create(0, analysisBase.getObjectTotal());
		}
	}

	/**
	 * Must read in exactly the order writeFields writes. concreteClasses, hasConcrete and the
	 * filter are not persisted, so a read group starts with them empty and builds the filter on
	 * demand.
	 */
	private void readFields(DataInput din) throws IOException {
		for (int i = 0, s = din.readInt(); i < s; i++) {
			classes.add(analysisBase.getClassIndex().get(analysisBase.toInternalAddress(din.readLong())));
		}

		indexList.readFields(din);
		id = din.readInt();
		instanceCount = din.readInt();
		objectCount = din.readInt();
		instanceSize = din.readLong();
		objectSize = din.readLong();
		uniform = din.readBoolean();
		int kind = din.readInt();
		// A code of 0 stands for no uniform kind, matching how writeFields encodes null.
		if (kind != 0) {
			uniformKind = RecordType.fromCode(kind);
		}

		uniformClassAddress = analysisBase.toInternalAddress(din.readLong());
		sortOrder = SortOrder.valueOf(din.readUTF());
		sortAscending = din.readBoolean();
		referencedCount = din.readInt();
		unreferencedCount = din.readInt();
		maxValue = din.readInt();
		minValue = din.readInt();
		cachedDeepSize = din.readLong();
		cachedRetainedSize = din.readLong();
	}

	public void writeFields(DataOutput dout) throws IOException {
		dout.writeInt(classes.size());
		for (Object object : classes) {
			CodeLocation location = (CodeLocation) object;
			dout.writeLong(location == null ? 0 : analysisBase.toAddressFromInternal(location.getId()));
		}

		indexList.writeFields(dout);
		dout.writeInt(id);
		dout.writeInt(instanceCount);
		dout.writeInt(objectCount);
		dout.writeLong(instanceSize);
		dout.writeLong(objectSize);
		dout.writeBoolean(uniform);
		dout.writeInt(uniformKind != null ? uniformKind.getCode() : 0);
		dout.writeLong(analysisBase.toAddressFromInternal(uniformClassAddress));
		dout.writeUTF(sortOrder.name());
		dout.writeBoolean(sortAscending);
		dout.writeInt(referencedCount);
		dout.writeInt(unreferencedCount);
		dout.writeInt(maxValue);
		dout.writeInt(minValue);
		dout.writeLong(cachedDeepSize);
		dout.writeLong(cachedRetainedSize);
	}

	public void clear() {
		// With the filter dropped, getFilter rebuilds it from the now empty list.
		filter = null;
		indexList.clear();
	}

	public IndexCollection getIndexes() {
		return indexList;
	}

	public IntIterator getIterator() {
		return indexList.iterator();
	}

	public int getSize() {
		return indexList.size();
	}

	public int getId() {
		return id;
	}

	public Set getClasses() {
		return classes;
	}

	public Set getConcreteClasses() {
		return concreteClasses;
	}

	public boolean containsIndex(int index) {
		// Negative indexes, such as -1 for no object, are never members.
		if (index < 0)
			return false;
		return getFilter().contains(index);
	}

	public boolean hasConcreteClass() {
		return hasConcrete;
	}

	// built lazily from the current index list
	public IndexBitmap getFilter() {
		if (filter == null) {
			// Sized from the current count and the heap's total object count, then bound to the
			// index list.
			filter = IndexBitmaps.create(indexList.size(), analysisBase.getObjectTotal());
			filter.bind(indexList);
		}
		return filter;
	}

	public void removeIndex(int index) {
		if (!filtered || filter.contains(index)) {
			indexList.put(index);
		}
	}

	public void addRecord(SnapshotInfo info, int index) {
		// A null snapshot adds nothing.
		if (info != null) {
			addObject(index, info.getType(), info.getSource(), info.getCount(), info.getSize());
		}
	}

	public void addObject(int index, RecordType kind, CodeLocation codeLocation, int referencedCount, long size) {
		if (index == -1)
			return;
		// In a filtered group, a false result from filter.add marks an index already present; it
		// is skipped so the counts are not inflated.
		if (filtered && !filter.add(index))
			return;

		indexList.put(index);
		// Example: adding objects with reference counts 3, 0 and 7 gives referencedCount 2,
		// unreferencedCount 1, maxValue 7 and minValue 3.
		if (referencedCount > 0) {
			++this.referencedCount;
			maxValue = Math.max(maxValue, referencedCount);
			minValue = Math.min(minValue, referencedCount);
		}
		else {
			++unreferencedCount;
		}

		// Class objects are recorded under the Java class object, and their concrete class is kept
		// only when the id is above 0.
		if (kind == RecordType.CONCRETE_CLASS) {
			if (id > 0) {
				concreteClasses.add(codeLocation);
			}
			hasConcrete = true;
			codeLocation = analysisBase.getJavaClassObject();
		}
		if (codeLocation != null) {
			classes.add(codeLocation);
		}

		// Class objects and instances of classes count toward the instance totals; everything else
		// counts toward the object totals and the uniformity check.
		if (kind == RecordType.CONCRETE_CLASS || kind == RecordType.INSTANCE_OF_CLASS) {
			instanceSize += size;
			instanceCount++;
		}
		else {
			objectSize += size;
			objectCount++;

			// Example: two OBJECT_ARRAY entries with class id 10 keep uniform true, and a third
			// with id 12 turns it false, as does any entry of another kind. The first entry only
			// records its kind and class.
			if (uniform) {
				if (uniformKind != null && kind != uniformKind) {
					uniform = false;
				}
				else if (uniformKind == RecordType.OBJECT_ARRAY && uniformClassAddress != 0 && codeLocation != null) {
					if (uniformClassAddress != codeLocation.getId()) {
						uniform = false;
					}
				}
				if (codeLocation != null) {
					uniformClassAddress = codeLocation.getId();
				}
				uniformKind = kind;
			}
		}
	}

	public int getInstanceCount() {
		return instanceCount;
	}

	public int getObjectCount() {
		return objectCount;
	}

	public int getTotalCount() {
		return objectCount + instanceCount;
	}

	public long getInstanceSize() {
		return instanceSize;
	}

	public long getObjectSize() {
		return objectSize;
	}

	/**
	 * Returns the id of the single class when the group holds exactly one class and its name does
	 * not start with '['; otherwise returns 0.
	 */
	public long getUniqueSize() {
		if (classes.size() == 1) {
			CodeLocation location = (CodeLocation) classes.iterator().next();
			if (location != null && location.getName().charAt(0) != '[') {
				return location.getId();
			}
		}
		return 0;
	}

	/**
	 * Skips classes whose names begin with '[' and counts the rest.
	 */
	public int getClassCount() {
		int count = 0;
		for (Object object : classes) {
			CodeLocation location = (CodeLocation) object;
			if (location != null && location.getName().charAt(0) != '[') {
				count++;
			}
		}
		return count;
	}

	public HeapItem getUniformRecord() {
		// uniformKind can still be null here when only instance records were added.
		if (uniform) {
			return new HeapItem(uniformKind, Long.valueOf(uniformClassAddress));
		}
		return null;
	}

	public HeapItemsResponse fetchPage(boolean sort, int pageSize, SortOrder desiredOrder, boolean ascending, PageStore pageStore) throws IOException {
		// With no requested order and a group within the threshold, the sort defaults to
		// descending retained size when retained sizes are available. Otherwise it uses descending
		// shallow size if the group has non-instance objects or a nonzero getUniqueSize; failing
		// both, it stays UNSORTED.
		if (sort) {
			if (desiredOrder == SortOrder.UNSORTED && getTotalCount() <= DEFAULT_SORT_THRESHOLD) {
				ascending = false;
				if (analysisBase.hasRetainedSizes()) {
					desiredOrder = SortOrder.RETAINED_SIZE;
				}
				else if (getObjectCount() > 0 || getUniqueSize() != 0) {
					desiredOrder = SortOrder.SHALLOW_SIZE;
				}
			}

			// resort only re-sorts when the order or direction changed, but the cursor is reset
			// either way, so a sorting call always starts at the first page.
			resort(desiredOrder, ascending, pageStore);
			sortCursor = getIterator();
		}

		List result = new ArrayList(pageSize);
		// Returns at most pageSize items; a shorter list means the cursor ran out.
		while (result.size() < pageSize && sortCursor.hasNext()) {
			result.add(analysisBase.getItemDetails(sortCursor.next()));
		}

		return new HeapItemsResponse(result, desiredOrder, ascending);
	}

	private void resort(SortOrder desiredOrder, boolean ascending, PageStore pageStore) throws IOException {
		if (sortOrder != desiredOrder || sortAscending != ascending) {
			sortOrder = desiredOrder;
			sortAscending = ascending;
			sortIndexes(pageStore);
			sortCursor = getIterator();
		}
	}

	public int getReferencedCount() {
		return referencedCount;
	}

	public int getUnreferencedCount() {
		return unreferencedCount;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	private void sortIndexes(PageStore pageStore) throws IOException {
		if (sortOrder == SortOrder.UNSORTED) {
			return;
		}

		// Both buffers start as copies of the list in its current order; mergeSort uses temp as
		// scratch and leaves the sorted result in indexes.
		int size = indexList.size();

		try (ClassIndex temp = new ClassIndex(size); ClassIndex indexes = new ClassIndex(size)) {
			int count = 0;
			IntIterator cursor = indexList.iterator();
			while (cursor.hasNext()) {
				int index = cursor.next();
				temp.set(count, index);
				indexes.set(count, index);
				count++;
			}

			mergeSort(temp, indexes, 0, size, 0);

			IndexSet newIndexList = new IndexSet(new PageCache(DEFAULT_CACHE_SIZE, pageStore));

			for (int i = 0; i < size; i++) {
				newIndexList.put(indexes.get(i));
			}

			// The old list is cleared and the filter dropped, so getFilter rebuilds the bitmap for
			// the new list.
			indexList.clear();
			newIndexList.clear();
			indexList = newIndexList;
			filter = null;
		}
	}

	/**
	 * Ranges shorter than this are insertion-sorted instead of split.
	 */
	private static final int INSERTION_SORT_THRESHOLD = 7;

	// sorts b[low, high) using a as scratch space; off is the offset of a's range relative to b's
	private void mergeSort(ClassIndex a, ClassIndex b, int low, int high, int off) throws IOException {
		int length = high - low;

		// Insertion sort in place within b; it is stable because equal keys are never swapped.
		if (length < INSERTION_SORT_THRESHOLD) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low && compareIndexes(b.get(j - 1), b.get(j)) > 0; j--)
					swap(b, j, j - 1);
			return;
		}

		int destLow = low;
		int destHigh = high;
		// The recursive calls swap the roles of a and b, so afterwards the two sorted halves sit
		// in a at [low, mid) and [mid, high) after the offset shift.
		low += off;
		high += off;
		int mid = (low + high) >>> 1;
		mergeSort(b, a, low, mid, -off);
		mergeSort(b, a, mid, high, -off);

		// If the halves are already in order, the merge is skipped and the range is copied
		// straight from a into b.
		if (compareIndexes(a.get(mid - 1), a.get(mid)) <= 0) {
			for (int i = 0; i < length; i++)
				b.set(destLow + i, a.get(low + i));
			return;
		}

		for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
			// Ties take from the left half, which keeps the sort stable.
			if (q >= high || p < mid && compareIndexes(a.get(p), a.get(q)) <= 0)
				b.set(i, a.get(p++));
			else
				b.set(i, a.get(q++));
		}
	}

	/**
	 * Reduces the long difference to -1, 0 or 1 rather than casting it to int, which could flip
	 * its sign for differences outside the int range.
	 */
	private int compareIndexes(long a, long b) throws IOException {
		long diff = sortKey((int) a) - sortKey((int) b);
		return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
	}

	private long sortKey(int index) throws IOException {
		long diff;
		// Keys are negated for descending order, so an ascending sort of keys puts the largest
		// values first. Example: sizes 100 and 40 sorted descending give keys -100 and -40, so 100
		// comes first.
		int direction = sortAscending ? 1 : -1;
		if (sortOrder == SortOrder.RETAINED_SIZE) {
			diff = direction * analysisBase.getRetainedSize(index);
		}
		else {
			SnapshotInfo info = analysisBase.getValueContext(index);
			switch (sortOrder) {
				case SHALLOW_SIZE:
					diff = direction * info.getSize();
				break;
				case ALLOCATION_TIME:
					diff = direction * info.getCount();
				break;
				default:
					throw new RuntimeException("sort order " + sortOrder + " not known.");
			}
		}
		return diff;
	}

	private static void swap(ClassIndex a, int i, int j) {
		int t = a.get(i);
		a.set(i, a.get(j));
		a.set(j, t);
	}

	/**
	 * Lists the largest retainers. The first 20 are always taken; after that the list stops once
	 * retained size falls to size/500 or below. Example: with size 1,000,000 the cutoff is 2,000.
	 * A null dominator tree gives an empty list.
	 */
	public List topObjects(long size) throws IOException {
		List resultList = new ArrayList();
		int added = 0;
		long minRetainedSize = Long.MAX_VALUE;

		analysisBase.setState(ProcessingStage.DOMINATOR_TREE);
		StoredDominatorTree dominatorTree = analysisBase.getDominatorTree();

		if (dominatorTree != null) {
			if (id == 0 && !analysisBase.hasFilter()) {
				// For set 0 with no filter, the dominator tree's root children are already the
				// top retainers.
				for (int index : dominatorTree.getDominated(-1)) {
					HeapObject item = analysisBase.getObjectItem(index, true);
					if (++added > 20 && item.getRetainedSize() < size / 500) {
						break;
					}
					resultList.add(item);
				}
			}
			else {
				int s = indexList.size();

				// temp receives the indexes sorted by retained size
				try (ClassIndex temp = new ClassIndex(s)) {
					try (ClassIndex iList = new ClassIndex(s)) {
						int count = 0;
						IntIterator cursor = indexList.iterator();
						while (cursor.hasNext()) {
							int index = cursor.next();
							iList.set(count, index);
							temp.set(count, index);
							count++;
						}

						// The group's own sort settings are swapped out so that sortKey sorts by
						// descending retained size, then restored afterwards so fetchPage's
						// ordering is unchanged.
						SortOrder ord = sortOrder;
						boolean sortAsc = sortAscending;
						sortOrder = SortOrder.RETAINED_SIZE;
						sortAscending = false;
						mergeSort(iList, temp, 0, s, 0);
						sortOrder = ord;
						sortAscending = sortAsc;
					}

					// Holds the objects already chosen. A candidate is skipped when any object up
					// its dominator chain is in this set, since its retained size is already
					// counted there.
					IntSet set = new IntBitSet();
					for (int i = 0; i < s; i++) {
						if (added >= 20 && minRetainedSize <= size / 500)
							break;

						int x = temp.get(i);
						int dominator = dominatorTree.getDominator(x);
						// skip objects that are already retained by an object in the result
						boolean dominated = false;
						// The walk stops when the chain reaches a negative dominator (the root) or
						// revisits an object, which anc detects.
						IntSet anc = new IntBitSet();
						while (!dominated && dominator >= 0 && anc.add(dominator)) {
							if (set.contains(dominator)) {
								dominated = true;
							}
							else {
								dominator = dominatorTree.getDominator(dominator);
							}
						}

						if (!dominated) {
							++added;
							set.add(x);
							HeapObject item = analysisBase.getObjectItem(x, true);
							resultList.add(item);
							// Candidates arrive in descending order, so this is the smallest
							// retained size chosen so far.
							minRetainedSize = item.getRetainedSize();
						}
					}
				}
			}
		}

		return resultList;
	}

	public long getDeepSize() throws IOException {
		// Groups that pass canUseFastSize use their stored sizes; the rest are summed by
		// HeapAnalyzer, with progress reported first.
		if (cachedDeepSize == 0) {
			if (canUseFastSize()) {
				cachedDeepSize = sumSizes();
			}
			else {
				analysisBase.reportProgressInt(ProgressPhase.CALCULATING_DEEP_SIZE, -1);
				cachedDeepSize = new HeapAnalyzer(analysisBase).sumSizes(getIterator());
			}
		}
		return cachedDeepSize;
	}

	/**
	 * True when the group has no class instances and every object shares one kind other than
	 * object arrays. The stored shallow sizes are then used as both the deep size and the retained
	 * size.
	 */
	boolean canUseFastSize() {
		return instanceCount == 0 && uniform && uniformKind != RecordType.OBJECT_ARRAY;
	}

	public long getCachedRetainedSize() throws IOException {
		if (cachedRetainedSize == 0) {
			if (canUseFastSize()) {
				cachedRetainedSize = sumSizes();
			}
			else {
				cachedRetainedSize = new HeapAnalyzer(analysisBase).retainedSize(this);
			}
		}
		return cachedRetainedSize;
	}

	public long sumSizes() {
		return objectSize + instanceSize;
	}

	public boolean isEmpty() {
		return (objectCount + instanceCount) == 0;
	}

	public ClassesResponse getAttached() {
		return attached;
	}

	public void attach(ClassesResponse attached) {
		// A retained response already attached is kept; any other is replaced.
		if (this.attached == null || !this.attached.isRetained()) {
			this.attached = attached;
		}
	}
}
