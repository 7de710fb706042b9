/*
 * Holds per-class heap totals, an instance count and a shallow size plus a retained size that is
 * only set and read, on top of the type and class id identity inherited from HeapItem. Rows are
 * combined by merging sets keyed on that identity, added in place with accumulate, or added into a
 * fresh copy with plus. They are serialized two ways: through ObjectTag and ArrayVisitContext with
 * the counts included, or through DataOutput and DataInput as only the type code and a translated
 * class address. A package name is derived from the class name found in a HeapContext, with
 * placeholder names for the default package and for primitive arrays.
 */
package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.api.platform.structures.HeapValue;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HeapClassStats extends HeapItem implements HeapValue, Cloneable {
	protected static final String DEFAULT_PACKAGE = "[default package]";
	protected static final String PRIMITIVE_ARRAYS = "[primitive arrays]";
	private long instanceCount;
	private long shallowSize;
	private long retainedSize;

	/**
	 * Returns null if either set is null. Entries are matched through HeapItem equals and
	 * hashCode, so rows with the same type and class id, or the same singleton type, become one
	 * row with summed counts.
	 */
	public static Set mergeStats(Set localSnapshotStats, Set bigHeapStats) {
		if (localSnapshotStats != null && bigHeapStats != null) {
			HashMap merged = new HashMap(localSnapshotStats.size() + 1);

			// retried until both sets were iterated without a concurrent modification
			while(true) {
				boolean completed = false;

				try {
					merged.clear();
					for (HeapClassStats classStats : (Set<HeapClassStats>) localSnapshotStats) {
						merged.put(classStats, classStats);
					}

					for (HeapClassStats overlay : (Set<HeapClassStats>) bigHeapStats) {
						HeapClassStats oldStats = (HeapClassStats)merged.get(overlay);
						if (oldStats != null) {
							// plus works on a copy of the big-heap row, so no element of either
							// input set is changed. The result keeps the big-heap row's
							// retainedSize, because plus sums only the count and the shallow size.
							overlay = overlay.plus(oldStats);
						}

						merged.put(overlay, overlay);
					}

					completed = true;
				} catch (ConcurrentModificationException ignored) {
				}

				if (completed) {
					// The set is only returned after a pass with no concurrent modification; a
					// failed pass starts again from an empty map.
					return new HashSet(merged.values());
				}
			}
		} else {
			return null;
		}
	}

	public HeapClassStats() {
	}

	/**
	 * Reads the same layout that writeTo produces: an int type code, then a long address that the
	 * snapshot maps to an internal class id.
	 */
	public HeapClassStats(DataInput in, HeapAnalysisBase snapshot) throws IOException {
		this.type = RecordType.fromCode(in.readInt());
		this.classId = snapshot.toInternalAddress(in.readLong());
	}

	public static void skipPreamble(DataInput in) throws IOException {
		// 12 bytes is the 4-byte int plus the 8-byte long of one writeTo record, so the stream can
		// pass over a record without decoding it.
		in.skipBytes(12);
	}

	public HeapClassStats(RecordType type, Long classId) {
		super(type, classId);
	}

	public HeapClassStats(RecordType type, Long classId, long instanceCount, long shallowSize) {
		super(type, classId);
		this.instanceCount = instanceCount;
		this.shallowSize = shallowSize;
	}

	public static boolean isPrimitiveArraysName(String s) {
		return "[primitive arrays]".equals(s);
	}

	public static boolean isDefaultPackageName(String s) {
		return "[default package]".equals(s);
	}

	@Override
	public long getInstanceCount() {
		return this.instanceCount;
	}

	@Override
	public long getShallowSize() {
		return this.shallowSize;
	}

	public void setInstanceCount(long n) {
		this.instanceCount = n;
	}

	public void setShallowSize(long shallowSize) {
		this.shallowSize = shallowSize;
	}

	public void addInstance(long size) {
		++this.instanceCount;
		this.shallowSize += size;
	}

	public long getRetainedSize() {
		return this.retainedSize;
	}

	public void setRetainedSize(long retainedSize) {
		this.retainedSize = retainedSize;
	}

	/**
	 * Returns a new object and leaves this and other unchanged. accumulate does the same sum in
	 * place.
	 */
	public HeapClassStats plus(HeapClassStats other) {
		HeapClassStats res = this.copy();
		res.instanceCount += other.instanceCount;
		res.shallowSize += other.shallowSize;
		return res;
	}

	public void accumulate(HeapClassStats other) {
		this.instanceCount += other.instanceCount;
		this.shallowSize += other.shallowSize;
	}

	@Override
	public void write(ObjectTag stream, int version) throws IOException {
		// Counts and sizes are written after the base fields, in the order read() consumes them.
		super.write(stream, version);
		stream.writeLong(this.instanceCount);
		stream.writeLong(this.shallowSize);
	}

	@Override
	public void read(ArrayVisitContext stream, int version) throws IOException {
		// retainedSize is neither written nor read, so it keeps whatever value this object already
		// had.
		super.read(stream, version);
		this.instanceCount = stream.readLong();
		this.shallowSize = stream.readLong();
	}

	public final HeapClassStats copy() {
		try {
			// The class implements Cloneable, so Object.clone does not throw here. The copy is
			// shallow and also carries the cached name and retainedSize.
			return (HeapClassStats) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void writeTo(DataOutput out, HeapAnalysisBase snapshot) throws IOException {
		out.writeInt(this.type.getCode());
		out.writeLong(snapshot.toAddressFromInternal(this.classId));
	}

	public void fillMap(Map map) {
		// With a null context, an instance-of-class row whose name was never cached yields a null
		// name.
		map.put("name", this.resolveName((HeapContext)null));
		map.put("count", String.valueOf(this.instanceCount));
		map.put("sizeBytes", String.valueOf(this.shallowSize));
	}

	public void estimateShallowSize(int averageInstanceSize) {
		// The result is overwritten rather than added. For example, 1000 instances with an average
		// of 24 gives 24000.
		this.shallowSize = this.instanceCount * (long)averageInstanceSize;
	}

	public boolean isRealType() {
		return this.getType() != null && this.getType().isReal();
	}

	public ClassKind getKind(HeapContext ctx) {
		CodeLocation classDescription = (CodeLocation) ctx.get(this.getClassId());
		return classDescription != null ? classDescription.getKind() : ClassKind.NONE;
	}

	/**
	 * Examples: "com.foo.Bar" gives "com.foo", and "[Lcom.foo.Bar;" gives "com.foo" after the "[L"
	 * prefix is cut. A name with no dot gives the default package unless it has a '[' and no "[L",
	 * as "[I" does, which gives primitive arrays. A class missing from ht also gives primitive
	 * arrays.
	 */
	protected String computePackageName(HeapContext ht) {
		CodeLocation desc = (CodeLocation) ht.get(this.classId);
		if (desc != null) {
			String name = desc.getName();
			int lastDot = name.lastIndexOf(46);
			if (lastDot == -1) {
				return name.contains("[L") || name.indexOf(91) == -1 ? "[default package]" : "[primitive arrays]";
			} else {
				name = name.substring(0, lastDot);
				lastDot = name.lastIndexOf("[L");
				return lastDot == -1 ? name : name.substring(lastDot + 2);
			}
		} else {
			return "[primitive arrays]";
		}
	}

	public Collection getClassIds() {
		return Collections.singleton(this.classId);
	}

	public Collection getTypes() {
		return Collections.singleton(this.getType());
	}

	/**
	 * True for a row that sums the stats of several classes.
	 */
	public boolean isAggregate() {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// copy calls HeapItem's clone, which is Object.clone, and not this override, so the call
		// does not recurse.
		return this.copy();
	}
}
