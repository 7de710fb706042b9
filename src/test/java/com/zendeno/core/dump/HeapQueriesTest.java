/*
 * Builds objects of known shape reachable from static fields, dumps this JVM's live heap once to a
 * temporary HPROF file and opens it in a SnapshotSession that all tests share. The tests check the
 * answers to instance counts, field values, referrers, paths to GC roots and between objects,
 * retained sizes, collection contents, cumulated references, path queries, biggest objects and
 * inspections. Objects are addressed by the int index the session gives them, found through class
 * statistics and sets built with FilterDataSetRequest. Every request goes through execute, which
 * turns a missing or error response into a failure. The session and its analysis folder next to
 * the dump are removed after the last test.
 */
package com.zendeno.core.dump;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.agent.protocol.Message;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis2.HeapHintType;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.ClassSelectionRequest;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.data.request.CumulatedIncomingRequest;
import com.zendeno.core.comm.data.request.CumulatedOutgoingRequest;
import com.zendeno.core.comm.data.request.CumulatedReferencesDataSetRequest;
import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.comm.data.request.FilterDataSetRequest;
import com.zendeno.core.comm.data.request.HeapItemsRequest;
import com.zendeno.core.comm.data.request.ObjectRequest;
import com.zendeno.core.comm.data.request.PathBetweenObjectsRequest;
import com.zendeno.core.comm.data.request.PathToRootRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.response.BiggestObjectsResponse;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.comm.response.CumulatedIncomingResponse;
import com.zendeno.core.comm.response.CumulatedOutgoingResponse;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.HeapItemDataResponse;
import com.zendeno.core.comm.response.HeapItemsResponse;
import com.zendeno.core.comm.response.PathBetweenObjectsResponse;
import com.zendeno.core.comm.response.PathToRootResponse;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.PathStep;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.ReferenceStatistics;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.model.inspection.heap.type.InspectionDescriptor;
import com.zendeno.core.model.result.GroupedResult;
import com.zendeno.core.model.result.ObjectSetResult;
import com.zendeno.core.model.result.ResultGroup;
import com.zendeno.core.protocol.query.QueryMode;
import com.zendeno.core.protocol.query.model.QueryRequest;
import com.zendeno.core.protocol.response.QueryResult;
import com.zendeno.core.remote.heap.request.CollectionContentRequest;
import com.zendeno.core.snapshot.SnapshotSession;
import com.zendeno.core.util.collection.IntIterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Asks an analysed heap dump of this JVM about objects made for it: three specimens held in a
 * static list, a hub with twelve referrers, an outer object held only by its inner object and an
 * object held by a weak reference.
 */
public class HeapQueriesTest {
    /**
     * Holds the three specimens; as a static ArrayList it gives them a path to a GC root through
     * its elementData array.
     */
    static final List HELD = new ArrayList();
    /**
     * Twelve one-element arrays, each pointing at HUB, which together with the static field HUB
     * gives the hub 13 referrers.
     */
    static final Object[][] FANS = new Object[12][];
    static final Hub HUB = new Hub();
    /**
     * The Marker stored here is reached through a node of the HashMap's table.
     */
    static final Map KEPT = new HashMap();
    /**
     * Holding only the inner object keeps its Outer alive through the inner class's implicit
     * reference to the enclosing instance.
     */
    static Outer.Inner inner;
    static WeakReference weak;
    /**
     * Start of two routes of different lengths to one object, used for the shortest path check.
     */
    static Link route;

    private static File dump;
    private static SnapshotSession session;

    /**
     * spare is never set, so it is null in every specimen; partner is set only in specimen 0, to
     * itself.
     */
    static class Specimen {
        String name;
        int weight;
        Specimen partner;
        Object spare;

        Specimen(String name, int weight) {
            this.name = name;
            this.weight = weight;
        }
    }

    /**
     * Has no fields; only the number of its referrers matters.
     */
    static class Hub {
    }

    static class Marker {
    }

    static class Ghost {
    }

    static class Link {
        Object first;
        Object second;

        Link(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Inner captures Outer.this, the only reference to the Outer instance made here.
     */
    static class Outer {
        class Inner {
            Outer outer() {
                return Outer.this;
            }
        }
    }

    @BeforeClass
    public static void analyseDump() throws Exception {
        for (int i = 0; i < 3; i++) {
            // "specimen-" + i is built at run time, so each name is a new String with its own
            // array that only that specimen holds; the weights are 7, 8 and 9.
            HELD.add(new Specimen("specimen-" + i, 7 + i));
        }
        ((Specimen) HELD.get(0)).partner = (Specimen) HELD.get(0);
        for (int i = 0; i < FANS.length; i++) {
            FANS[i] = new Object[] {HUB};
        }
        KEPT.put("kept", new Marker());
        inner = new Outer().new Inner();
        // the end is two links away through the first link and three through the second, which
        // the search meets first
        Object end = new Object();
        route = new Link(new Link(end, null), new Link(new Link(end, null), null));
        // held by the stack only, so no referent of another weak reference reaches it
        Ghost ghost = new Ghost();
        weak = new WeakReference(ghost);
        // createTempFile gives a unique name; the file is then deleted because dumpHeap does not
        // write over an existing file.
        dump = File.createTempFile("queries", ".hprof");
        dump.delete();
        // With live set to true only reachable objects are dumped, after a collection.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
        // Keeps ghost strongly reachable until the dump is written, so the collection before it
        // cannot clear the weak reference.
        java.lang.ref.Reference.reachabilityFence(ghost);
        session = SnapshotSession.openWithOptions(dump, 4 | 0x20 | 0x40, true, EngineType.NONE, null, null, null);
    }

    @AfterClass
    public static void closeSession() {
        session.close();
        // The session keeps its files in a folder named after the dump with .analysis appended.
        // Its files are deleted first because a folder that is not empty cannot be deleted.
        File analysis = new File(dump.getPath() + ".analysis");
        File[] files = analysis.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        analysis.delete();
        dump.delete();
    }

    @Test
    public void countsInstancesOfAClass() {
        assertEquals(3, stats(Specimen.class).getInstanceCount());
        assertEquals(1, stats(Hub.class).getInstanceCount());
    }

    @Test
    public void readsTheFieldsOfAnInstance() {
        Set weights = new HashSet();
        for (Iterator i = instances(Specimen.class).iterator(); i.hasNext(); ) {
            HeapObject specimen = item(((Integer) i.next()).intValue());
            weights.add(value(specimen, "weight"));
            HeapObject name = item(reference(specimen, "name"));
            assertEquals("java.lang.String", name.getSource().getName());
            // A null reference reads as -1, held in a Long like every reference value.
            assertEquals(Long.valueOf(-1), value(specimen, "spare"));
        }
        // Compared as a set, since the order of instances is not relied on.
        assertEquals(new HashSet(java.util.Arrays.asList(new Integer[] {7, 8, 9})), weights);
    }

    @Test
    public void listsTheReferrersOfAnInstance() {
        // Specimen 0 is held by the list's elementData array and by its own partner field.
        int self = selfReferencing();
        Set types = new HashSet();
        Collection references = ((ReferencesResponse) execute(RequestType.HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES, new ReferencesRequest(self, false, null, 0, 100))).getReferences();
        for (Iterator i = references.iterator(); i.hasNext(); ) {
            ReferenceEntry reference = (ReferenceEntry) i.next();
            types.add(reference.getType());
            if (reference.getType() == ReferenceType.INSTANCE_FIELD) {
                // The field referrer must be the specimen itself.
                assertEquals(self, reference.getItem().getId());
            }
        }
        assertTrue(types.toString(), types.contains(ReferenceType.CLASS_ARRAY_CONTENT));
        assertTrue(types.toString(), types.contains(ReferenceType.INSTANCE_FIELD));
    }

    @Test
    public void findsAPathToAGcRoot() {
        // The path runs from the specimen towards the root: the elementData array first, the
        // static field HELD on the way, and a GC root at the end.
        List path = pathToRoot(selfReferencing());
        Reference last = (Reference) path.get(path.size() - 1);
        assertTrue(path.toString(), last.isGcRoot());
        assertEquals(ReferenceType.CLASS_ARRAY_CONTENT, ((Reference) path.get(0)).getType());
        boolean staticField = false;
        for (Iterator i = path.iterator(); i.hasNext(); ) {
            staticField |= ((Reference) i.next()).getType() == ReferenceType.STATIC_FIELD;
        }
        assertTrue(path.toString(), staticField);
    }

    /**
     * The list retains its array, the specimens and their names with the names' bytes, and
     * nothing else.
     */
    @Test
    public void retainedSizeOfTheListIsWhatOnlyItHolds() {
        HeapObject held = item(list());
        HeapObject array = item(reference(held, "elementData"));
        // The list and its array, then each specimen with its name String and that String's value
        // array. partner and spare add nothing, as they point to a specimen or to null.
        long expected = held.getSize() + array.getSize();
        for (Iterator i = instances(Specimen.class).iterator(); i.hasNext(); ) {
            HeapObject specimen = item(((Integer) i.next()).intValue());
            HeapObject name = item(reference(specimen, "name"));
            expected += specimen.getSize() + name.getSize() + item(reference(name, "value")).getSize();
        }
        assertEquals(expected, held.getRetainedSize());
        // The specimens' retained set: each specimen with its name and the name's array, 3 × 3 = 9
        // objects.
        ObjectGroup retainedBySpecimens = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new ClassSelectionRequest(0, Collections.singletonList(stats(Specimen.class))))).getDataSet();
        assertEquals(9, retainedBySpecimens.getSize());
    }

    @Test
    public void collectionContentsAreTheElementsOfTheList() {
        ObjectGroup contents = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new CollectionContentRequest(0, Long.valueOf(list()), false, true))).getDataSet();
        assertEquals(3, contents.getSize());
        for (Iterator i = instances(Specimen.class).iterator(); i.hasNext(); ) {
            assertTrue(contents.containsIndex(((Integer) i.next()).intValue()));
        }
    }

    @Test
    public void cumulatesTheOutgoingReferencesOfASet() {
        int set = specimens();
        Collection references = ((CumulatedOutgoingResponse) execute(RequestType.HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES, new CumulatedOutgoingRequest(set, false))).getReferences();
        Set counts = new HashSet();
        ReferenceStatistics names = null;
        for (Iterator i = references.iterator(); i.hasNext(); ) {
            ReferenceStatistics statistics = (ReferenceStatistics) i.next();
            // The plain text reads as field name of the class; the count is appended to it for the
            // checks below.
            String description = statistics.getDescription(session.getHeapClasses(), null, null).getPlainText();
            counts.add(description + "=" + statistics.getCount());
            if (description.startsWith("field name ")) {
                names = statistics;
            }
        }
        String owner = " of " + Specimen.class.getName();
        assertTrue(counts.toString(), counts.contains("field name" + owner + "=3"));
        // Only specimen 0 has a non-null partner, so partner counts 1 while name counts 3.
        assertTrue(counts.toString(), counts.contains("field partner" + owner + "=1"));
        // Following the name statistics outward from the set gives the three name Strings.
        ObjectGroup strings = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new CumulatedReferencesDataSetRequest(set, false, Collections.singletonList(names), false))).getDataSet();
        assertEquals(3, strings.getSize());
        assertEquals("java.lang.String", item(strings.getIterator().next()).getSource().getName());
    }

    @Test
    public void cumulatesTheIncomingReferencesOfASetAndFollowsThem() {
        int set = specimens();
        Collection references = ((CumulatedIncomingResponse) execute(RequestType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new CumulatedIncomingRequest(set, false, 0, Collections.EMPTY_LIST, false))).getReferences();
        ReferenceStatistics fromArray = null;
        Set counts = new HashSet();
        for (Iterator i = references.iterator(); i.hasNext(); ) {
            ReferenceStatistics statistics = (ReferenceStatistics) i.next();
            counts.add(statistics.getType() + "=" + statistics.getCount());
            if (statistics.getType() == ReferenceType.CLASS_ARRAY_CONTENT) {
                fromArray = statistics;
            }
        }
        // All three specimens are held by the list's elementData array, and specimen 0 also by its
        // own partner field; there is no other kind of referrer.
        assertEquals(new HashSet(java.util.Arrays.asList(new String[] {"array content=3", "field=1"})), counts);
        // Following the array content referrers inward (true) gives the one array that holds all
        // three.
        ObjectGroup arrays = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new CumulatedReferencesDataSetRequest(set, true, Collections.singletonList(fromArray), false))).getDataSet();
        assertEquals(1, arrays.getSize());
        assertEquals(reference(item(list()), "elementData"), arrays.getIterator().next());
    }

    /**
     * With collections collapsed, a map value is held by the map, not by a node of its table.
     */
    @Test
    public void collapsesTheReferencesOfMapNodes() {
        // The set holds the single Marker stored in KEPT.
        int set = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new FilterDataSetRequest(0, Collections.singletonList(stats(Marker.class)), false))).getId();
        Set types = new HashSet();
        Collection references = ((CumulatedIncomingResponse) execute(RequestType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new CumulatedIncomingRequest(set, false, 0, Collections.EMPTY_LIST, true))).getReferences();
        for (Iterator i = references.iterator(); i.hasNext(); ) {
            ReferenceStatistics statistics = (ReferenceStatistics) i.next();
            types.add(statistics.getDescription(session.getHeapClasses(), null, null).getPlainText());
        }
        assertTrue(types.toString(), types.contains("map value of java.util.HashMap"));
    }

    @Test
    public void queriesObjectsByTheEndsOfAPath() {
        HeapObject self = item(selfReferencing());
        // NON_NULL_REFERENCE on partner keeps only specimens whose partner is set, which is
        // specimen 0 alone.
        QueryRequest query = new QueryRequest(specimens(), Collections.singletonList(step(self, "partner")), QueryMode.NON_NULL_REFERENCE, null, null, false, false, null, null, 0);
        ObjectGroup found = ((QueryResult) execute(RequestType.HEAP_DUMP_CREATE_DATASET, query)).getDataSet();
        assertEquals(1, found.getSize());
        assertTrue(found.containsIndex(self.getId()));

        // "MEN-1" matches the end of "specimen-1" only when case is ignored, so the single hit
        // must be the specimen of weight 8.
        query = new QueryRequest(specimens(), Collections.singletonList(step(self, "name")), QueryMode.ENDS_WITH, "MEN-1", null, false, true, null, null, 0);
        found = ((QueryResult) execute(RequestType.HEAP_DUMP_CREATE_DATASET, query)).getDataSet();
        assertEquals(1, found.getSize());
        assertEquals(Integer.valueOf(8), value(item(found.getIterator().next()), "weight"));
    }

    /**
     * Builds a one-step path through the named field, using the field's index in the class's
     * instance field list; an unknown name runs past the end of the list and throws.
     */
    private static PathStep step(HeapObject object, String field) {
        List fields = object.getSource().getInstanceFields();
        int index = 0;
        while (!((FieldInfo) fields.get(index)).getName().equals(field)) {
            index++;
        }
        return new PathStep(new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(object.getClassId()), Long.valueOf(0), index), object);
    }

    @Test
    public void findsThePathFromTheListToASpecimen() {
        int self = selfReferencing();
        // Two steps from HELD to specimen 0: the steps are listed from the specimen's end, so the
        // array element comes first and the list's elementData field last.
        List steps = ((PathBetweenObjectsResponse) execute(RequestType.HEAP_DUMP_PATH_BETWEEN_OBJECTS, new PathBetweenObjectsRequest(list(), self, true, false, false, false, false))).getPaths();
        assertEquals(2, steps.size());
        assertEquals("elementData", ((PathStep) steps.get(steps.size() - 1)).getFieldName());
        assertEquals(ReferenceType.CLASS_ARRAY_CONTENT, ((PathStep) steps.get(0)).getType());

        // the shortest path, although the longer one is met first
        int start = -1;
        // Only route has a non-null second field; every other Link reads -1 there.
        for (Iterator i = instances(Link.class).iterator(); i.hasNext(); ) {
            int id = ((Integer) i.next()).intValue();
            if (reference(item(id), "second") >= 0) {
                start = id;
            }
        }
        // end is route.first.first: 2 steps away through first, 3 through second.
        int end = reference(item(reference(item(start), "first")), "first");
        steps = ((PathBetweenObjectsResponse) execute(RequestType.HEAP_DUMP_PATH_BETWEEN_OBJECTS, new PathBetweenObjectsRequest(start, end, true, false, false, false, false))).getPaths();
        assertEquals(2, steps.size());
    }

    @Test
    public void biggestObjectsComeFromTheTopOfTheDominatorTree() {
        List biggest = ((BiggestObjectsResponse) execute(RequestType.HEAP_DUMP_DATA_BIGGEST_OBJECTS, new DataSetRequest(0))).getObjects();
        assertTrue(biggest.size() > 0);
        HeapObject first = (HeapObject) biggest.get(0);
        // The list must come in descending order of retained size.
        assertTrue(first.getRetainedSize() >= ((HeapObject) biggest.get(biggest.size() - 1)).getRetainedSize());

        // the biggest objects of a set come first also when a page of it was last shown ascending
        int strings = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new FilterDataSetRequest(0, Collections.singletonList(stats(String.class)), false))).getId();
        // With false the page is in descending retained size, so its one object is the largest
        // String; the next request shows the same page ascending.
        HeapObject largest = (HeapObject) ((HeapItemsResponse) execute(RequestType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA, new HeapItemsRequest(strings, 1, new ObjectFilter(SortOrder.RETAINED_SIZE, false), false))).getObjects().get(0);
        execute(RequestType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA, new HeapItemsRequest(strings, 1, new ObjectFilter(SortOrder.RETAINED_SIZE, true), false));
        biggest = ((BiggestObjectsResponse) execute(RequestType.HEAP_DUMP_DATA_BIGGEST_OBJECTS, new DataSetRequest(strings))).getObjects();
        assertEquals(largest.getRetainedSize(), ((HeapObject) biggest.get(0)).getRetainedSize());
    }

    @Test
    public void inspectionsFindTheObjectsMadeForThem() {
        int self = selfReferencing();
        // Specimen 0's partner points to itself, which gives one self-referencing field.
        assertTrue(groupWith(HeapHintType.SELF_REFERENCING_OBJECTS, self).startsWith("1 self-referencing field"));
        String label = groupWith(HeapHintType.NULL_FIELDS, self);
        // spare is null in all three specimens, so 100% of its values are null.
        assertTrue(label, label.startsWith("100% null values in field spare of "));
        int hub = ((Integer) instances(Hub.class).get(0)).intValue();
        // The 12 FANS arrays and the static field HUB make 13 referrers, within the 10-19 range.
        assertEquals("10-19 incoming references", groupWith(HeapHintType.MANY_INCOMING_REFERENCES, hub));
        int outer = ((Integer) instances(Outer.class).get(0)).intValue();
        // The Outer instance is held only by inner's implicit reference to it.
        assertTrue(found(HeapHintType.RETAINED_BY_INNER_CLASS).containsIndex(outer));
        int ghost = ((Integer) instances(Ghost.class).get(0)).intValue();
        // At dump time ghost was reachable only from the stack and through the weak reference.
        assertTrue(found(HeapHintType.WEAKLY_REFERENCED).containsIndex(ghost));
    }

    private static Response execute(RequestType type, Message message) {
        Response response = session.execute(type, message);
        assertNotNull(type.toString(), response);
        // A failed request thus fails the test with the session's own error, rather than later
        // with a cast or null error.
        if (response.isError()) {
            throw new AssertionError(response.getError());
        }
        return response;
    }

    private static HeapClassStats stats(Class type) {
        // Fetches the class statistics of set 0 on every call and matches each class by name
        // through the session's heap classes; a class not in the dump fails.
        ClassesResponse classes = (ClassesResponse) execute(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(0, false));
        for (Iterator i = classes.getClassStats().iterator(); i.hasNext(); ) {
            HeapClassStats stats = (HeapClassStats) i.next();
            CodeLocation cls = (CodeLocation) session.getHeapClasses().get(stats.getClassId());
            if (cls != null && type.getName().equals(cls.getName())) {
                return stats;
            }
        }
        throw new AssertionError("no class " + type.getName());
    }

    /**
     * The object indexes of the instances of the class, in ascending order.
     */
    private static List instances(Class type) {
        // Set 0 filtered to the class's instances. Sorting keeps get(0) and the iteration order
        // the same from call to call.
        ObjectGroup set = ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new FilterDataSetRequest(0, Collections.singletonList(stats(type)), false))).getDataSet();
        List ids = new ArrayList();
        for (IntIterator i = set.getIterator(); i.hasNext(); ) {
            ids.add(Integer.valueOf(i.next()));
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * The index of the list HELD, the holder of the elementData field on the path to the roots.
     */
    private static int list() {
        // On specimen 0's path to the root, the first instance field referrer that is an ArrayList
        // is HELD, the holder of elementData.
        for (Iterator i = pathToRoot(selfReferencing()).iterator(); i.hasNext(); ) {
            ReferenceEntry reference = (ReferenceEntry) i.next();
            if (reference.getType() == ReferenceType.INSTANCE_FIELD && "java.util.ArrayList".equals(reference.getItem().getSource().getName())) {
                return reference.getItem().getId();
            }
        }
        throw new AssertionError("no list");
    }

    /**
     * The id of a new object set with the specimens.
     */
    private static int specimens() {
        // Each call makes a new set.
        return ((HeapDumpResponse) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new FilterDataSetRequest(0, Collections.singletonList(stats(Specimen.class)), false))).getId();
    }

    private static int selfReferencing() {
        for (Iterator i = instances(Specimen.class).iterator(); i.hasNext(); ) {
            int id = ((Integer) i.next()).intValue();
            // The specimen whose partner holds its own index; a null partner reads as -1, which
            // never matches an index.
            if (reference(item(id), "partner") == id) {
                return id;
            }
        }
        throw new AssertionError("no self-referencing specimen");
    }

    private static HeapObject item(int id) {
        return ((HeapItemDataResponse) execute(RequestType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA, new ObjectRequest(id))).getHeapItem();
    }

    /**
     * Assumes getValues lists values in the order of the class's instance fields; an unknown field
     * name fails.
     */
    private static Object value(HeapObject object, String field) {
        List fields = object.getSource().getInstanceFields();
        for (int i = 0; i < fields.size(); i++) {
            if (((FieldInfo) fields.get(i)).getName().equals(field)) {
                return object.getValues().get(i);
            }
        }
        throw new AssertionError("no field " + field);
    }

    private static int reference(HeapObject object, String field) {
        // Reference values come as Long object indexes, -1 for null.
        return ((Long) value(object, field)).intValue();
    }

    /**
     * The references of the first path found, from the object towards the root.
     */
    private static List pathToRoot(int id) {
        ReferenceChain chain = ((PathToRootResponse) execute(RequestType.HEAP_DUMP_PATH_TO_ROOT, new PathToRootRequest(Long.valueOf(id), 1, false, false, false))).getResult();
        List path = new ArrayList();
        // From the root of the chain, the first child at each level is followed down to the leaf,
        // collecting the reference of each step.
        while (chain.getChildCount() > 0) {
            chain = (ReferenceChain) chain.childIterator().next();
            path.add(chain.getReference());
        }
        assertTrue("no path", path.size() > 0);
        return path;
    }

    private static String groupWith(HeapHintType type, int id) {
        // Runs the inspection over set 0 and returns the label of the first group that contains
        // the object; on a miss, the result's message goes into the failure.
        GroupedResult result = (GroupedResult) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new InspectionDescriptor(0, type));
        for (Iterator i = result.getGroups().iterator(); i.hasNext(); ) {
            ResultGroup group = (ResultGroup) i.next();
            if (group.getDataSet().containsIndex(id)) {
                return group.getLabel();
            }
        }
        throw new AssertionError(type + " found no group with " + id + ": " + result.getMessage());
    }

    private static ObjectGroup found(HeapHintType type) {
        // These inspections return one object set instead of groups.
        return ((ObjectSetResult) execute(RequestType.HEAP_DUMP_CREATE_DATASET, new InspectionDescriptor(0, type))).getDataSet();
    }
}
