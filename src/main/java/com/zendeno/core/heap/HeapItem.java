/*
 * Identifies one heap row by a record type and a class id, and gives it a display name that is
 * computed lazily and cached. Names for object arrays and class instances come from CodeLocation
 * entries looked up in a HeapContext, while the other types map to fixed names. equals and
 * hashCode treat singleton types as one key whatever their class id, and the binary form is a
 * short type code followed by an id.
 */
package com.zendeno.core.heap;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.agent.io.ObjectTag;
import com.zendeno.agent.io.Taggable;
import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.descriptors.Descriptor;
import com.zendeno.core.protocol.connection.ProfilerConnection;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;

public class HeapItem implements Taggable {
	protected RecordType type;
	protected long classId;
	private String cachedName;

	public HeapItem() {
	}

	public HeapItem(RecordType type, Long classId) {
		this.type = type;
		this.classId = classId;
	}

	/**
	 * A null base leaves the type null and the class id 0.
	 */
	public HeapItem(HeapItem base) {
		if (base != null) {
			this.type = base.getType();
			this.classId = base.getClassId();
		}

	}

	public long getClassId() {
		return this.classId;
	}

	public RecordType getType() {
		return this.type;
	}

	public void setType(RecordType type) {
		this.type = type;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}

	public Descriptor getDescriptor(Connection connection) {
		// The connection must be a ProfilerConnection, otherwise the cast throws
		// ClassCastException.
		return ((ProfilerConnection)connection).findDescriptor(this.type, this.classId);
	}

	public String resolveName(HeapContext ctx) {
		// The name is recomputed while missing or still an "<unknown" placeholder, so a later
		// lookup can replace it. An instance-of-class item, or an object array item with a non-zero
		// class id, is never resolved without a context, because computeName dereferences ctx for it.
		if ((this.cachedName == null || this.cachedName.startsWith("<unknown")) && ((this.type != RecordType.INSTANCE_OF_CLASS && (this.type != RecordType.OBJECT_ARRAY || this.classId == 0L)) || ctx != null)) {
			this.cacheName(ctx);
		}

		return this.cachedName;
	}

	public void cacheName(HeapContext ctx) {
		this.cachedName = this.computeName(ctx);
	}

	public void setCachedName(String cachedName) {
		this.cachedName = cachedName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof HeapItem) {
			// Singleton types compare equal regardless of classId, and hashCode ignores classId
			// for them as well.
			return ((HeapItem)o).type == this.type && (this.type.isSingleton() || ((HeapItem)o).classId == this.classId);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		if (this.type != null && this.type.isSingleton()) {
			return this.type.getCode();
		}
		// The high and low 32 bits of classId are XOR-ed, so 0x100000002 hashes to 1 ^ 2 = 3.
		// Items that are equal share a type and, unless the type is a singleton, a class id, so
		// their hashes match.
		return (int) (this.classId ^ this.classId >>> 32);
	}

	@Override
	public void write(ObjectTag stream, int version) throws IOException {
		stream.writeShort(this.type.getCode());
		stream.writeId(this.classId);
	}

	@Override
	public void read(ArrayVisitContext stream, int version) throws IOException {
		this.type = RecordType.fromCode(stream.readShort());
		this.classId = stream.readId();
	}

	public static void writeEmpty(ObjectTag tag) throws IOException {
		// Uses the same short-then-id layout as write, so a reader using read stays aligned and
		// gets type code 0 and id 0.
		tag.writeShort(0);
		tag.writeId(0L);
	}

	protected String computeName(HeapContext ht) {
		switch (this.getType()) {
			case OBJECT_ARRAY: {
				if (classId == 0L) {
					// A zero class id names a generic object array without a context lookup, which
					// is why resolveName allows a null context in this case.
					return "<class>[ ]";
				}
				CodeLocation desc = (CodeLocation) ht.get(this.getClassId());
				// A lookup miss gives a placeholder starting with "<unknown", which resolveName
				// recomputes on a later call.
				return desc == null ? "<unknown class>[ ]" : desc.getArrayName();
			}
			case INSTANCE_OF_CLASS: {
				CodeLocation desc = (CodeLocation) ht.get(this.getClassId());
				return desc == null ? "<unknown class>" : desc.getClassName();
			}
			case BOOLEAN_ARRAY:
				return "boolean[ ]";
			case BYTE_ARRAY:
				return "byte[ ]";
			case CHAR_ARRAY:
				return "char[ ]";
			case DOUBLE_ARRAY:
				return "double[ ]";
			case FLOAT_ARRAY:
				return "float[ ]";
			case INT_ARRAY:
				return "int[ ]";
			case LONG_ARRAY:
				return "long[ ]";
			case SHORT_ARRAY:
				return "short[ ]";
			case CONCRETE_CLASS:
				return "java.lang.Class";
			default:
				return "<unknown type>";
		}
	}

	public boolean hasResolvableName(HeapContext ht) {
		// && binds before ||. The result is true for an instance row whose name is not
		// "java.lang.Class", or for an object array whose class is present in ht.
		return this.getType() == RecordType.INSTANCE_OF_CLASS && !this.resolveName(ht).equals("java.lang.Class") || this.getType() == RecordType.OBJECT_ARRAY && ht.get(this.getClassId()) != null;
	}

	@Override
	public String toString() {
		return "HeapItemClass{type=" + this.type + ", classId=" + this.classId + ", cachedName=\'" + this.cachedName + '\'' + '}';
	}
}
