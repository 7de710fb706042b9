/*
 * Evaluates a query over a set of heap objects: each object of the source set is followed along
 * the request's path of steps to the objects it reaches, and those end objects are then tested
 * against the request's mode. evaluateQuery drives the walk and groups pending results into
 * batches. evaluateBatch picks the test for each batch, either checking values locally or building
 * a query that runQuery sends through the heap's progress engine. resolveStep, expandRef and the
 * listener and filter classes call one another recursively to walk the path, with -1 standing for
 * a null reference throughout.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ConstantRef;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.InterfaceRef;
import com.zendeno.core.heap.LoaderRef;
import com.zendeno.core.heap.PathStep;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.protocol.engine.ExpressionEngine;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.protocol.query.ObjectMatch;
import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.protocol.query.model.ExpressionQuery;
import com.zendeno.core.protocol.query.model.MatchSpec;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.core.protocol.query.model.StringQuery;
import com.zendeno.core.protocol.query.model.ValueQuery;
import com.zendeno.core.protocol.response.QueryResponse;
import com.zendeno.core.protocol.response.QueryResult;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.LongIterator;
import com.zendeno.core.util.collection.set.IntHashSet;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeapQueryEvaluator
{
    /**
     * Shared with the filter classes, which read it directly for item details and the addressable
     * flag.
     */
    HeapAnalysisBase heap;

    /**
     * Reset at the start of each query and set after the first expression batch, so only the first
     * ExpressionQuery of a query is created with false.
     */
    private boolean expressionSeen;

    /**
     * Bounds for the batch size that evaluateQuery derives from the source set size.
     */
    public static final int MAX_BATCH_SIZE = 10000;
    public static final int MIN_BATCH_SIZE = 200;

    public HeapQueryEvaluator(HeapAnalysisBase heap)
    {
        this.heap = heap;
    }

    /**
     * Returns either the result group or the first error string reported by a batch. An error ends
     * the query at once, so results gathered in earlier batches are not returned.
     */
    public QueryResult evaluateQuery(QueryRequest request) throws IOException
    {
        expressionSeen = false;
        ObjectGroup resultGroup = heap.createSet(request.getMode() == QueryMode.EXPRESSION);
        long progress = 0;

        ObjectGroup fromGroup = heap.getSet( request.getSetId() );
        int total = fromGroup.getSize();
        // One tenth of the source set, kept between 200 and 10000: 50,000 objects give 5,000,
        // 1,000 objects give 100, which is raised to 200, and 500,000 objects give 50,000, which
        // is capped to 10,000.
        int batchSize = Math.min(Math.max(fromGroup.getSize() / 10, MIN_BATCH_SIZE), MAX_BATCH_SIZE);

        List entries = new ArrayList<IndexedEntry>(batchSize);

        int batch = 0;
        IntIterator it = fromGroup.getIterator();
        while (it.hasNext()) {
            // Reports the share of source objects processed as a percentage using integer
            // division: with 400 objects the third reports 300/400 = 0 and the last reports 100.
            // The loop only runs for a non-empty set, so total is never zero here.
            heap.reportProgress(ProgressPhase.CREATING_DATA_SET, ++progress*100/total);
            int index = it.next();
            // Path index 0 starts the walk from the source object itself.
            IntHashSet set = resolveStep(index, 0, request.getPath(), request.getMode());
            // Source objects whose path reaches nothing are dropped. batch counts reached objects,
            // not source objects, so a single source object that reaches many objects can fill a
            // batch alone.
            if (set!=null && set.size()>0) {
                entries.add(new IndexedEntry(index, set));
                batch += set.size();
            }

            // Evaluate in batches to limit the number of pending entries
            if (batch>=batchSize) {
                String err = evaluateBatch(entries, resultGroup, request);
                if (err!=null) {
                    return new QueryResult(err);
                }
                // evaluateBatch clears the entries list in its finally block, so the next batch
                // starts with an empty list.
                batch = 0;
            }
        }
        // Evaluates whatever remains after the loop, which may be an empty list.
        String err = evaluateBatch(entries, resultGroup, request);
        if (err!=null) {
            return new QueryResult(err);
        }
        return new QueryResult(resultGroup);
    }

    /**
     * Tests each entry's reached objects and adds the entry's source index to the result group
     * when a test passes; returns an engine error or null. The branch order matters: a primitive
     * value query on an instance field goes to the engine, while a primitive value query on any
     * other last step falls through to the final branch and is matched on static fields by
     * matchFieldPath. The entries list is cleared even when a test throws.
     */
    private String evaluateBatch(List entries, ObjectGroup resultGroup, QueryRequest request) throws IOException
    {
        PathStep lastStep;
        if (request.getPath().size()==0) {
            lastStep = null;
        } else {
            lastStep = (PathStep) request.getPath().get(request.getPath().size()-1);
        }
        // With an empty path there is no last step, so refType stays null and no primitive value
        // query can take the instance-field branch.
        ReferenceType refType = (lastStep==null)? null : lastStep.getType();

        try {
            if (request.getMode() == QueryMode.EXPRESSION) {
                // Without an expression engine, an expression query adds nothing and reports no
                // error.
                if (heap.getProgress() instanceof ExpressionEngine) {
                    // Only the first batch of a query passes false here; every later batch passes
                    // true.
                    ExpressionQuery expressionQuery = ExpressionQuery.create(request.getExpression(), request.getParams(), request.getFlags(), expressionSeen);
                    expressionSeen = true;

                    collectMatches(entries, resultGroup, expressionQuery, null);
                    return runQuery(resultGroup, RequestType.HEAP_DUMP_EVAL_BOOLEAN_EXPRESSION, expressionQuery);
                }
                return null;
            }
            else if (request.getMode() == QueryMode.NON_NULL_REFERENCE) {
                // resolveStep never puts -1 into a set outside null-reference mode, and
                // evaluateQuery keeps only non-empty sets, so every entry here is added.
                for (Object entry1 : entries)
                {
                    IndexedEntry entry = (IndexedEntry) entry1;
                    if (entry.ref.size() > 0)
                    {
                        resultGroup.addRecord(heap.getValueContext(entry.index), entry.index);
                    }
                }
                return null;
            }
            else if (request.getMode() == QueryMode.NULL_REFERENCE) {
                for (Object entry1 : entries)
                {
                    IndexedEntry entry = (IndexedEntry) entry1;
                    boolean found = false;
                    // An entry matches when at least one of its path ends is a null reference.
                    for (int i=0; i<entry.ref.size() && !found; i++)
                    {
                        found = (entry.ref.get(i)==-1);
                    }
                    if (found) {
                        resultGroup.addRecord(heap.getValueContext(entry.index), entry.index);
                    }
                }
                return null;
            }
            else if (!request.isValueQuery()) {
                // A non-value query whose value is not a String adds nothing.
                if (request.getValue() instanceof String)
                {
                    StringQuery stringQuery = new StringQuery((String) request.getValue(), request.getMode(), request.isIgnoreCase());
                    collectMatches(entries, resultGroup, stringQuery, new StringCompareFilter(this, request));
                    return runQuery(resultGroup, RequestType.HEAP_DUMP_EVAL_TO_STRING, stringQuery);
                }
            }
            else if (request.getMode() == QueryMode.PRIMITIVE_VALUE && refType == ReferenceType.INSTANCE_FIELD) {
                // The value query carries the range together with the last step's target class id
                // and field name, so the engine can read the field itself.
                ValueQuery valueQuery = new ValueQuery(request.getValue(), request.getUpperValue(), request.getMode(), lastStep.getTargetId(), lastStep.getFieldName());
                collectMatches(entries, resultGroup, valueQuery, new InstanceMatchFilter(this, request));
                return runQuery(resultGroup, RequestType.HEAP_DUMP_EVAL_PRIMITIVE, valueQuery);
            }
            else if (request.getMode() != QueryMode.PRIMITIVE_VALUE && request.isValueQuery()) {
                // Only boxed arrays are handled here, and any other value adds nothing.
                // arrayTypeOf maps an Integer[] to INT_ARRAY, for example, and the filter then
                // compares only arrays of that type.
                if (request.getValue() instanceof Object[])
                {
                    ValueQuery valueQuery = new ValueQuery((Object[]) request.getValue(), request.getMode());
                    RecordType arrayType = arrayTypeOf(request.getValue());
                    collectMatches(entries, resultGroup, valueQuery, new PrimitiveArrayFilter(this, arrayType, request));
                    return runQuery(resultGroup, RequestType.HEAP_DUMP_EVAL_PRIMITIVE, valueQuery);
                }
            }
            else {
                for (Object entry1 : entries)
                {
                    IndexedEntry entry = (IndexedEntry) entry1;
                    boolean match = false;
                    for (int i = 0; i < entry.ref.size() && !match; i++)
                    {
                        match = matchFieldPath(entry.ref.get(i), request);
                    }
                    if (match)
                    {
                        resultGroup.addRecord(heap.getValueContext(entry.index), entry.index);
                    }
                }
            }
            return null;
        }
        finally {
            entries.clear();
        }
    }

    /**
     * Sorts each reached object of every entry. An object the sink does not skip is queued as an
     * ObjectMatch for the engine when an expression engine is present, keyed by class id for
     * classes and by index otherwise. A skipped object is tested locally with skipClass, and the
     * first local match adds the entry's source object and stops scanning that entry. Queued
     * objects are registered with the query under the source index. Without an expression engine,
     * objects that are not skipped are dropped.
     */
    private void collectMatches(List entries, ObjectGroup resultGroup, MatchSpec query, ReferenceFilter sink) throws IOException {
        // A null sink is replaced by a plain ReferenceFilter.
        if (sink == null)
            sink = new ReferenceFilter();

        boolean addClazz = heap.getProgress() instanceof ExpressionEngine;
        for (Object entry1 : entries)
        {
            IndexedEntry entry = (IndexedEntry) entry1;
            Set ids = new HashSet(entry.ref.size());
            for (int j = 0; j < entry.ref.size(); j++)
            {
                int index = entry.ref.get(j);
                VisitContext ctx = heap.getValueContext(index);
                if (!sink.skipObject(ctx)) {
                    // Objects not handled locally are passed on for remote evaluation
                    if (addClazz) {
                        boolean isClass = ctx.getType() == RecordType.CONCRETE_CLASS;
                        long id = isClass ? ctx.getSource().getClassId() : ctx.getIndex();
                        ids.add(new ObjectMatch(id, isClass));
                    }
                }
                else if (sink.skipClass(ctx)) {
                    resultGroup.addRecord(heap.getValueContext(entry.index), entry.index);
                    break;
                }
            }
            if (ids.size() > 0) {
                query.addMatches(entry.index, ids);
            }
        }
    }

    /**
     * Sends the query only when it holds matches. The engine's response is either an error string,
     * which is returned as is, or the indices of matching source objects, each of which is added
     * to the result group.
     */
    private String runQuery(ObjectGroup resultGroup, RequestType evalType, MatchSpec spec) throws IOException {
        if (spec.getMatches().size()>0) {
            QueryResponse response = (QueryResponse) heap.getProgress().evaluate(evalType, spec);
            if (response.getError()!=null) {
                return response.getError();
            }
            LongIterator it = response.getIds().iterator();
            while (it.hasNext()) {
                long id = it.next();
                // Ids come back as longs and are narrowed to int heap indices.
                resultGroup.addRecord(heap.getValueContext((int) id), (int)id);
            }
        }
        return null;
    }

    private static IntHashSet singletonSet(int index)
    {
        IntHashSet result = new IntHashSet(1);
        result.add(index);
        return result;
    }

    /**
     * Returns the indices reached by following the steps from pathIndex on, or null when nothing
     * is reached. A collection-entry step visits the object's references through a ChildCollector,
     * and any other step reads its values through a ReferencePathFilter. Both recurse at the next
     * path index and merge into the shared one-slot result array.
     */
    IntHashSet resolveStep(int index, int pathIndex, final List steps, final QueryMode queryMode) throws IOException
    {
        // End of the path: the object itself is the result
        if (pathIndex==steps.size() || (pathIndex==steps.size()-1 && queryMode==QueryMode.PRIMITIVE_VALUE)) {
            // In primitive value mode the walk stops one step early, because the last step names
            // the primitive field that the value test reads later. A null end (-1) is kept only in
            // null-reference mode: a path ending in a null field yields {-1} there and null in
            // every other mode.
            if (index!=-1 || queryMode==QueryMode.NULL_REFERENCE) {
                return singletonSet(index);
            } else {
                return null;
            }
        }
        // A null reference before the end of the path cannot be followed any further.
        if (index==-1) {
            return null;
        }
        final IntHashSet[] result = new IntHashSet[1];
        final PathStep step = (PathStep) steps.get(pathIndex);
        if (step.getType().isCollectionEntry()) {
            heap.getDataStore().visitReferences(index, false, new ChildCollector(this, pathIndex, steps, queryMode, result));
        } else {
            heap.readValues(index, new ReferencePathFilter(this, step, result, pathIndex, steps, queryMode));
        }
        return result[0];
    }

    /**
     * Matches only when the object is the class named by the last step's target id and that class
     * has a static field with the last step's name. The field's value sits at the same position in
     * the class's values list and must lie in the request's range; a reference-typed field never
     * matches.
     */
    private boolean matchFieldPath(int index, QueryRequest queryRequest) throws IOException
    {
        HeapObject item = heap.getItemDetails(index);
        PathStep lastStep = (PathStep) queryRequest.getPath().get(queryRequest.getPath().size()-1);
        if (item.getType()==RecordType.CONCRETE_CLASS && lastStep.getTargetId().equals(item.getClassId())) {
            ClassBase klass = (ClassBase) item;
            CodeLocation location = klass.getSource();
            for (int j = 0; j < location.getStaticFields().size(); j++)
            {
                FieldInfo sfi = (FieldInfo) location.getStaticFields().get(j);
                if (sfi.getName().equals(lastStep.getFieldName())) {
                    if (sfi.isObjectType()) {
                        System.err.println("unexpected reference field "+sfi);
                        return false;
                    } else {
                        return matchValue(klass.getValues().get(j), queryRequest);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Maps a boxed array to the record type of the matching primitive array. Anything else gives
     * null, including primitive arrays such as int[].
     */
    private static RecordType arrayTypeOf(Object value) {
        if (value instanceof Long[]) {
            return RecordType.LONG_ARRAY;
        } else if (value instanceof Integer[]) {
            return RecordType.INT_ARRAY;
        } else if (value instanceof Short[]) {
            return RecordType.SHORT_ARRAY;
        } else if (value instanceof Byte[]) {
            return RecordType.BYTE_ARRAY;
        } else if (value instanceof Float[]) {
            return RecordType.FLOAT_ARRAY;
        } else if (value instanceof Double[]) {
            return RecordType.DOUBLE_ARRAY;
        } else if (value instanceof Character[]) {
            return RecordType.CHAR_ARRAY;
        } else if (value instanceof Boolean[]) {
            return RecordType.BOOLEAN_ARRAY;
        }
        return null;
    }

    /**
     * Looks for the instance field whose name and defining class both match the last step, since a
     * field of the same name can be declared by several classes in a hierarchy. Its value sits at
     * the same position in the object's values list and is range-checked by matchValue. An object
     * without class information, or without such a field, does not match.
     */
    boolean matchInstanceField(QueryRequest queryRequest, HeapObject item) throws IOException
    {
        PathStep lastStep = (PathStep) queryRequest.getPath().get(queryRequest.getPath().size()-1);
        CodeLocation location = item.getSource();
        if (location == null)
        {
            return false;
        }
        for (int i = 0; i < location.getInstanceFields().size(); i++)
        {
            FieldInfo fi = (FieldInfo) location.getInstanceFields().get(i);
            if (fi.getName().equals(lastStep.getFieldName()) && lastStep.getTargetId().equals(fi.getDefiningClass().getClassId())) {
                if (fi.isObjectType()) {
                    System.err.println("unexpected reference field "+fi);
                    return false;
                } else {
                    return matchValue(item.getValues().get(i), queryRequest);
                }
            }
        }
        return false;
    }

    /**
     * Checks the value against the inclusive range from the request value to the upper value,
     * narrowing both bounds to the value's own type: an Integer 5 with bounds 1L and 10L matches,
     * and 11 does not. Characters need Character bounds, booleans are compared only with the lower
     * value, and any other type never matches.
     */
    private boolean matchValue(Object value, QueryRequest queryRequest) throws IOException
    {
        Object longValue = queryRequest.getValue();
        Object upperValue = queryRequest.getUpperValue();
        if (value instanceof Long) {
            return ((Long)value).longValue() >= ((Number)longValue).longValue() && ((Long)value).longValue() <= ((Number)upperValue).longValue();
        } else if (value instanceof Integer) {
            return ((Integer)value).intValue() >= ((Number)longValue).intValue() && ((Integer)value).intValue() <= ((Number)upperValue).intValue();
        } else if (value instanceof Short) {
            return ((Short)value).shortValue() >= ((Number)longValue).shortValue() && ((Short)value).shortValue() <= ((Number)upperValue).shortValue();
        } else if (value instanceof Byte) {
            return ((Byte)value).byteValue() >= ((Number)longValue).byteValue() && ((Byte)value).byteValue() <= ((Number)upperValue).byteValue();
        } else if (value instanceof Float) {
            return ((Float)value).floatValue() >= ((Number)longValue).floatValue() && ((Float)value).floatValue() <= ((Number)upperValue).floatValue();
        } else if (value instanceof Double) {
            return ((Double)value).doubleValue() >= ((Number)longValue).doubleValue() && ((Double)value).doubleValue() <= ((Number)upperValue).doubleValue();
        } else if (value instanceof Character) {
            return ((Character)value).charValue() >= ((Character)longValue).charValue() && ((Character)value).charValue() <= ((Character)upperValue).charValue();
        } else if (value instanceof Boolean) {
            return value.equals(longValue);
        }
        return false;
    }

    /**
     * Follows one step from a class object to its interfaces, a named static field, its
     * superclass, its class loader or its constant references. Each target is resolved at the next
     * path index, and every non-null result is merged. Returns an empty set, never null, when
     * nothing is reached or the step type is none of these.
     */
    IntHashSet expandRef(ClassBase klass, int pathIndex, List steps, QueryMode queryMode) throws IOException {
        PathStep step = (PathStep) steps.get(pathIndex);
        IntHashSet idSet = new IntHashSet();
        CodeLocation location = klass.getSource();
        switch (step.getType())
        {
            case INTERFACES:
                for (int i = 0; i < klass.getInterfaces().size(); i++)
                {
                    InterfaceRef ifc = (InterfaceRef) klass.getInterfaces().get(i);
                    if (ifc!=null && ifc.getObjectId()!=null) {
                        IntHashSet set = resolveStep(ifc.getObjectId().intValue(), pathIndex + 1, steps, queryMode);
                        if (set!=null) {
                            idSet.addAll(set);
                        }
                    }
                }
                break;
            case STATIC_FIELD:
                for (int i = 0; i < location.getStaticFields().size(); i++)
                {
                    FieldInfo field = (FieldInfo) location.getStaticFields().get(i);
                    if (field.getName().equals(step.getFieldName()))
                    {
                        Object value = klass.getValues().get(i);
                        // Only numeric static field values are followed, with their int value used
                        // as the heap index. The search ends at the first field with the step's
                        // name.
                        if (value instanceof Number) {
                            IntHashSet set = resolveStep(((Number)value).intValue(), pathIndex + 1, steps, queryMode);
                            if (set!=null) {
                                idSet.addAll(set);
                            }
                        }
                        break;
                    }
                }
                break;
            case SUPERCLASS:
                if (location.getSuperclassId()!=null) {
                    superClass:
                    {
                        // The superclass is looked up among the heap's class objects; if it is
                        // absent, the step reaches nothing.
                        ClassBase superKlass = (ClassBase) heap.getClassObjects().get(location.getSuperclass());
                        if (superKlass == null)
                            break superClass;
                        IntHashSet set = resolveStep((int) superKlass.getObjectId(), pathIndex + 1, steps, queryMode);
                        if (set!=null) {
                            idSet.addAll(set);
                        }
                    }
                }
                break;
            case CLASS_LOADER:
                classLoader:
                {
                    LoaderRef loaderRef = klass.getClassLoader();
                    if (loaderRef==null || loaderRef.getObjectId()==null)
                        break classLoader;
                    IntHashSet set = resolveStep(loaderRef.getObjectId().intValue(), pathIndex + 1, steps, queryMode);
                    if (set!=null) {
                        idSet.addAll(set);
                    }
                }
                break;
            case CONSTANT:
                for (int i = 0; i < klass.getConstants().size(); i++)
                {
                    ConstantRef cRef = (ConstantRef) klass.getConstants().get(i);
                    if (cRef == null || cRef.getObjectId() == null)
                        continue;
                    IntHashSet set = resolveStep(cRef.getObjectId().intValue(), pathIndex + 1, steps, queryMode);
                    if (set!=null)
                    {
                        idSet.addAll(set);
                    }
                }
                break;
        }
        return idSet;
    }

    /**
     * Rebuilds the text of a String object from its fields. Returns null for a non-string, a
     * missing or null backing array, or an offset and count that fall outside the char array.
     */
    String readStringValue(VisitContext ctx) throws IOException {
        String result = null;
        HeapObject item = heap.getItemDetails(ctx.getIndex());
        if (item.isString()) {
            Long valuePointer = null;
            int offset = 0;
            int count = -1;
            // 0 for Latin-1 and 1 for UTF-16 bytes of the strings of Java 9 and later
            int coder = 0;
            // Read the backing char array and the optional offset/count fields
            ArrayList instanceFields = item.getSource().getInstanceFields();
            for (int i1 = 0; i1 < instanceFields.size(); i1++) {
                FieldInfo field = (FieldInfo) instanceFields.get(i1);
                switch(field.getName()) {
                    case "value": valuePointer = (Long) item.getValues().get(i1); break;
                    case "offset": offset = (Integer) item.getValues().get(i1); break;
                    case "count": count = (Integer) item.getValues().get(i1); break;
                    case "coder": coder = ((Byte) item.getValues().get(i1)).intValue(); break;
                }
            }
            // -1 marks a null value field.
            if (valuePointer!=null && valuePointer.intValue()!=-1) {
                HeapObject charArray = heap.getItemDetails(valuePointer.intValue());
                if (charArray != null && charArray.getType() == RecordType.CHAR_ARRAY) {
                    char[] chars = new char[charArray.getValues().size()];
                    for (int i1 = 0; i1 < charArray.getValues().size(); i1++) {
                        Object val = charArray.getValues().get(i1);
                        // A non-Character element ends the copy early, leaving the remaining chars
                        // as zero.
                        if (val instanceof String) {
                            break;
                        }
                        chars[i1] = (Character) val;
                    }
                    try {
                        // Without a count field the whole array is used; otherwise offset and
                        // count pick a slice, so offset 2 and count 3 over "abcdef" give "cde".
                        result = count == -1 ? new String(chars) : new String(chars, offset, count);
                    } catch (StringIndexOutOfBoundsException e) {
                        result = null;
                    }
                }
                else if (charArray != null && charArray.getType() == RecordType.BYTE_ARRAY) {
                    // a compact string: one byte per char, or two in the byte order of the JVM
                    List bytes = charArray.getValues();
                    boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
                    // With coder 1 each char takes two bytes, so 10 bytes give 5 chars. The loop
                    // stops at the first element that is not a Byte.
                    char[] chars = new char[coder == 0 ? bytes.size() : bytes.size() / 2];
                    for (int i1 = 0; i1 < chars.length && bytes.get(coder == 0 ? i1 : 2 * i1 + 1) instanceof Byte; i1++) {
                        int first = ((Byte) bytes.get(coder == 0 ? i1 : 2 * i1)).byteValue() & 0xff;
                        int second = coder == 0 ? 0 : ((Byte) bytes.get(2 * i1 + 1)).byteValue() & 0xff;
                        // With coder 1 each byte pair is combined in native order: on a
                        // little-endian JVM the bytes 0x41 and 0x00 give 0x0041, which is 'A'.
                        chars[i1] = (char) (coder == 0 ? first : bigEndian ? first << 8 | second : second << 8 | first);
                    }
                    result = new String(chars);
                }
            }
        }
        return result;
    }
}
