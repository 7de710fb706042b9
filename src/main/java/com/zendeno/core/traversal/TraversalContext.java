/*
 * Computes cumulated reference views of object sets held by a HeapAnalysisBase.
 * getCumulatedOutgoing groups every reference of each object of a set; getCumulatedIncoming first
 * follows a path backwards and then groups the references that point to the objects it reaches;
 * createDataSet turns a path of references into a new object set, one step at a time. All of these
 * decode objects through visitReferencesOf, which hands each reference and its target index to a
 * TraversalBase such as a field writer, a collector or a sink. Statistics collect in a map keyed
 * through statisticsFor, and close turns the map into the answer.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.comm.data.request.CumulatedIncomingRequest;
import com.zendeno.core.comm.data.request.CumulatedOutgoingRequest;
import com.zendeno.core.comm.data.request.CumulatedReferencesDataSetRequest;
import com.zendeno.core.comm.response.CumulatedIncomingResponse;
import com.zendeno.core.comm.response.CumulatedOutgoingResponse;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ConstantRef;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.InterfaceRef;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.util.collection.IntIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cumulates the references of object sets: all references of the objects of a set, or to them,
 * counted by reference (kind, class, field), and the object sets at the end of a path of such
 * references.
 */
public class TraversalContext {
    /**
     * The heap analysis that every walk reads values from and in which the sets of createDataSet
     * are created.
     */
    final HeapAnalysisBase records;
    /**
     * One factory shared by all walks of this context; FieldValueVisitor and ForwardSink are also
     * given this context.
     */
    final RecordFactory recordFactory = new RecordFactory();
    boolean trackIndex = true;

    public TraversalContext(HeapAnalysisBase records) {
        this.records = records;
    }

    /**
     * The references of the objects of the set, with the objects they lead to.
     */
    public CumulatedOutgoingResponse getCumulatedOutgoing(CumulatedOutgoingRequest request) throws IOException {
        Map statistics = new HashMap();
        // The writer fills the statistics map directly while each object of the set is visited
        // once.
        MappedFieldWriter writer = new MappedFieldWriter(records, statistics, request.isCollapseCollections(), null);
        for (IntIterator objects = records.getSet(request.getSetId()).getIterator(); objects.hasNext(); ) {
            visitReferencesOf(objects.next(), writer);
        }
        return new CumulatedOutgoingResponse(close(statistics));
    }

    /**
     * The references to the objects at the end of the request's path, with the number of those
     * objects each holds.
     */
    public CumulatedIncomingResponse getCumulatedIncoming(CumulatedIncomingRequest request) throws IOException {
        // The set is narrowed along the path first, so the statistics describe the referrers of
        // the objects at its end.
        ObjectGroup set = followIncoming(records.getSet(request.getSetId()), request.getPath());
        Map statistics = new HashMap();
        CountingFieldWriter writer = new CountingFieldWriter(records, null, false);
        writer.configure(statistics, request.isCollapseCollections());
        for (IntIterator objects = set.getIterator(); objects.hasNext(); ) {
            int object = objects.next();
            // The writer is told the current object before its referrers are visited, because
            // visitReferencesOf passes every reference of a referrer, not only the ones to this
            // object.
            writer.setExpectedIndex(object);
            for (IntIterator referrers = records.openIterator(object, true, false); referrers.hasNext(); ) {
                int referrer = referrers.next();
                // A referrer of -2 is handled by collecting the object's reference entries from
                // records and visiting each with the object as target; other negative values are
                // skipped.
                if (referrer == -2) {
                    List roots = new ArrayList();
                    records.collectReferences(object, roots);
                    for (Iterator i = roots.iterator(); i.hasNext(); ) {
                        writer.visit((ReferenceEntry) i.next(), Long.valueOf(object));
                    }
                } else if (referrer >= 0) {
                    visitReferencesOf(referrer, writer);
                }
            }
        }
        return new CumulatedIncomingResponse(close(statistics));
    }

    /**
     * The objects at the end of the path: the referrers along it for incoming references, the
     * referenced objects for outgoing ones.
     */
    public ObjectGroup createDataSet(CumulatedReferencesDataSetRequest request) throws IOException {
        ObjectGroup set = records.getSet(request.getSetId());
        if (request.isIncoming()) {
            return followIncoming(set, request.getPath());
        }
        // For an outgoing path each step replaces the set with the objects that the step's
        // reference reaches from it; with an empty path the requested set itself is returned.
        ReferenceWalker walker = new ReferenceWalker(records);
        for (Iterator steps = request.getPath().iterator(); steps.hasNext(); ) {
            Reference step = (Reference) steps.next();
            ObjectGroup next = records.createSet(true);
            ForwardSink sink = new ForwardSink(this, records.getSet(0), next);
            for (IntIterator objects = set.getIterator(); objects.hasNext(); ) {
                // Each object of the current set walks only the references matching the step's
                // identity, and the sink adds their targets to next.
                walker.walkReferences(objects.next(), step.getIdentity(records.getClassIndex()), sink);
            }
            set = next;
        }
        return set;
    }

    /**
     * Goes from the set to the objects referring to it through each reference of the path in
     * turn.
     */
    private ObjectGroup followIncoming(ObjectGroup set, List path) throws IOException {
        // Each step replaces the set with the referrers that hold the step's reference, so a path
        // of two steps goes back two hops; an empty path returns the set unchanged.
        for (Iterator steps = path.iterator(); steps.hasNext(); ) {
            Reference step = (Reference) steps.next();
            Set targets = new HashSet();
            // The target is rebuilt from the four fields that statisticsFor also keys on, so it
            // carries nothing else from the step.
            targets.add(new Reference(step.getType(), step.getTargetId(), step.getContextId(), step.getIndex()));
            ObjectGroup next = records.createSet(true);
            SingleRefCollector collector = new SingleRefCollector(records, true, next, targets);
            for (IntIterator objects = set.getIterator(); objects.hasNext(); ) {
                int object = objects.next();
                collector.setExpectedIndex(object);
                for (IntIterator referrers = records.openIterator(object, true, false); referrers.hasNext(); ) {
                    int referrer = referrers.next();
                    // Unlike getCumulatedIncoming, every negative referrer is skipped here, so
                    // path steps only lead to referring objects.
                    if (referrer >= 0) {
                        visitReferencesOf(referrer, collector);
                    }
                }
            }
            set = next;
        }
        return set;
    }

    /**
     * Passes every reference of the object to the traversal, with the index of the object it
     * leads to.
     */
    private void visitReferencesOf(int object, TraversalBase traversal) throws IOException {
        VisitContext record = records.getValueContext(object);
        // Objects without a value context add no references.
        if (record == null) {
            return;
        }
        RecordType type = record.getType();
        CodeLocation location = record.getSource();
        HeapObject item = records.createItem(record, false);
        // Instances are read only when their source location is known; object arrays are read by
        // element and classes by their class references, while other record types add nothing.
        if (type == RecordType.INSTANCE_OF_CLASS && location != null) {
            records.readValues(object, new FieldValueVisitor(this, traversal, location, item));
        } else if (type == RecordType.OBJECT_ARRAY) {
            records.readValues(object, new ArrayContentVisitor(traversal, item));
        } else if (type == RecordType.CONCRETE_CLASS && item instanceof ClassBase) {
            visitClassReferences((ClassBase) item, traversal);
        }
    }

    private void visitClassReferences(ClassBase cls, TraversalBase traversal) throws IOException {
        CodeLocation location = cls.getSource();
        // Without a location the class id is 0 and the field list empty, so no static fields are
        // visited.
        long classId = location == null ? 0 : location.getId();
        List fields = location == null || location.getStaticFields() == null ? new ArrayList() : location.getStaticFields();
        // Bounded by both sizes, so values without a field description, or descriptions without a
        // value, are skipped.
        for (int i = 0; i < cls.getValues().size() && i < fields.size(); i++) {
            // A static field counts only when its type is an object type and its value is a Long
            // object id.
            if (((FieldInfo) fields.get(i)).isObjectType() && cls.getValues().get(i) instanceof Long) {
                visitClassReference(traversal, ReferenceType.STATIC_FIELD, classId, i, cls, (Long) cls.getValues().get(i));
            }
        }
        for (int i = 0; i < cls.getConstants().size(); i++) {
            visitClassReference(traversal, ReferenceType.CONSTANT, classId, i, cls, ((ConstantRef) cls.getConstants().get(i)).getObjectId());
        }
        for (int i = 0; i < cls.getInterfaces().size(); i++) {
            visitClassReference(traversal, ReferenceType.INTERFACES, classId, i, cls, ((InterfaceRef) cls.getInterfaces().get(i)).getObjectId());
        }
        // The class loader and the superclass use index 0, while static fields, constants and
        // interfaces use their position in their list.
        visitClassReference(traversal, ReferenceType.CLASS_LOADER, classId, 0, cls, cls.getClassLoader().getObjectId());
        if (location != null && location.getSuperclass() != null) {
            // The superclass is found among the class objects by the location's superclass key and
            // is skipped when no class object exists.
            ClassBase superObject = (ClassBase) records.getClassObjects().get(location.getSuperclass());
            if (superObject != null) {
                visitClassReference(traversal, ReferenceType.SUPERCLASS, classId, 0, cls, Long.valueOf(superObject.getObjectId()));
            }
        }
    }

    private void visitClassReference(TraversalBase traversal, ReferenceType type, long classId, int index, ClassBase cls, Long target) throws IOException {
        // Null or negative target ids are dropped, so for example a constant whose object id is -1
        // is not visited.
        if (target != null && target.longValue() >= 0) {
            traversal.visit(recordFactory.createRecord(type, classId, 0L, index, cls), target);
        }
    }

    /**
     * The statistics as a list; their object selections are released, only the counts and sizes
     * are kept.
     */
    private static Collection close(Map statistics) {
        // The statistics are copied into a list in the map's order, without sorting, and each is
        // closed.
        List result = new ArrayList(statistics.values());
        for (Iterator i = result.iterator(); i.hasNext(); ) {
            ((ReferenceStatistics) i.next()).close();
        }
        return result;
    }

    /**
     * The statistics of the reference in the map, added on first use. References equal in type,
     * target, context and index share one entry.
     */
    static ReferenceStatistics statisticsFor(Reference reference, Map statistics) {
        // The key copies only the four fields, so any further state of the passed reference
        // neither splits an entry nor is kept by the map.
        Reference key = new Reference(reference.getType(), reference.getTargetId(), reference.getContextId(), reference.getIndex());
        ReferenceStatistics result = (ReferenceStatistics) statistics.get(key);
        if (result == null) {
            result = new ReferenceStatistics(reference.getType(), reference.getTargetId(), reference.getContextId(), reference.getIndex());
            statistics.put(key, result);
        }
        return result;
    }

    /**
     * Builds the reference entries of a walk.
     */
    static class RecordFactory {
        ReferenceEntry createRecord(ReferenceType type, long targetId, long contextId, int index, HeapItem item) {
            // The item must be a HeapObject; the ids are boxed as ReferenceEntry expects.
            return new ReferenceEntry(type, Long.valueOf(targetId), Long.valueOf(contextId), index, (HeapObject) item);
        }
    }

    /**
     * Passes every element of an object array to the traversal as array content of the array.
     */
    private class ArrayContentVisitor extends ValueVisitor {
        private final TraversalBase traversal;
        private final HeapObject array;

        ArrayContentVisitor(TraversalBase traversal, HeapObject array) {
            this.traversal = traversal;
            this.array = array;
        }

        public boolean visitReference(int index, int offset, boolean weak) throws IOException {
            // Elements with a negative index are skipped; every other element gets the same entry,
            // with the array's class id, context 0 and index 0, so all elements of arrays of one
            // class fall into a single statistics entry whatever their position.
            if (index >= 0) {
                traversal.visit(recordFactory.createRecord(ReferenceType.CLASS_ARRAY_CONTENT, array.getClassId(), 0L, 0, array), Long.valueOf(index));
            }
            return true;
        }
    }
}
