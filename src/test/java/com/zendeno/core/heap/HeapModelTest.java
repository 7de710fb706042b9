/*
 * Checks the heap model against one class table, which each test fills through define with class
 * ids, names and superclass ids. The assertions pin down how array class names are rendered and
 * how instance fields are ordered and indexed. They also cover how statistics are grouped by
 * package, how field references are described and compared, and how reference chains reuse shared
 * beginnings. JUnit builds a new instance for each test, so every test starts with an empty table.
 */
package com.zendeno.core.heap;

import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.HeapContext;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the class model: names, field order, package grouping and reference texts.
 */
public class HeapModelTest {
    /**
     * Fresh for each test, so the ids 1 to 4 reused across tests never meet an entry left from
     * another test.
     */
    private final HeapContext classes = new AllocationTracker();

    /**
     * Sets the id, name and superclass id, calls initializeFields, then registers the class under
     * its id. The tests pass superclass id 0 for classes with no superclass.
     */
    private CodeLocation define(long id, String name, long superclassId) {
        CodeLocation cls = new CodeLocation(classes);
        cls.address = id;
        cls.name = name;
        cls.superclassId = superclassId;
        cls.initializeFields();
        classes.put(id, cls);
        return cls;
    }

    @Test
    public void arrayClassesAreNamedInSourceForm() {
        // JVM descriptors become source form with a space inside each bracket pair: "[[I" gives
        // two int dimensions, and "[L...;" drops the L and the semicolon. Plain names keep their
        // "$".
        assertEquals("int[ ][ ]", define(1, "[[I", 0).getClassName());
        assertEquals("java.lang.String[ ]", define(2, "[Ljava.lang.String;", 0).getClassName());
        assertEquals("java.util.Map$Entry", define(3, "java.util.Map$Entry", 0).getClassName());
        // Id 2 names an array class already, so the result has a single "[ ]". Id 3 is a plain
        // class and gains "[ ]".
        assertEquals("java.lang.String[ ]", new HeapItem(RecordType.OBJECT_ARRAY, Long.valueOf(2)).resolveName(classes));
        assertEquals("java.util.Map$Entry[ ]", new HeapItem(RecordType.OBJECT_ARRAY, Long.valueOf(3)).resolveName(classes));
        assertEquals(RecordType.OBJECT_ARRAY, ((CodeLocation) classes.get(2)).getStats().getType());
    }

    @Test
    public void instanceFieldsListOwnFieldsBeforeInheritedOnes() {
        CodeLocation base = define(1, "Base", 0);
        base.declaredFields.add(new FieldInfo(base, "count", FieldInfo.TYPE_INT));
        base.declaredFields.add(new FieldInfo(base, "next", FieldInfo.TYPE_OBJECT));
        CodeLocation sub = define(2, "Sub", 1);
        sub.declaredFields.add(new FieldInfo(sub, "owner", FieldInfo.TYPE_OBJECT));

        // Own fields come first, then inherited ones: owner at 0, then Base's count at 1 and next
        // at 2.
        List fields = sub.getInstanceFields();
        assertEquals("owner", ((FieldInfo) fields.get(0)).getName());
        assertEquals("next", ((FieldInfo) fields.get(2)).getName());
        assertSame(base, sub.getField("next").getDefiningClass());
        // Index 2 (next) is the second reference-typed field after owner, so its offset is 1.
        // Index 1 (count) is an int and gets -1.
        assertEquals(1, sub.getReferenceOffset(2));
        assertEquals(-1, sub.getReferenceOffset(1));
        assertTrue(sub.isSubclassOf("Base"));
        assertFalse(base.isSubclassOf("Sub"));
    }

    /**
     * Classes are grouped by package; classes without one and primitive arrays get groups of
     * their own.
     */
    @Test
    public void groupsClassesByPackage() {
        // Expected sums: java.util 2 + 3 = 5, Loose alone in the default group 1, String[] under
        // java.lang 4, and the int array with class id 0 under primitive arrays 5.
        define(1, "java.util.HashMap", 0);
        define(2, "java.util.ArrayList", 0);
        define(3, "Loose", 0);
        define(4, "[Ljava.lang.String;", 0);
        List stats = new ArrayList();
        stats.add(new HeapClassStats(RecordType.INSTANCE_OF_CLASS, Long.valueOf(1), 2, 96));
        stats.add(new HeapClassStats(RecordType.INSTANCE_OF_CLASS, Long.valueOf(2), 3, 72));
        stats.add(new HeapClassStats(RecordType.INSTANCE_OF_CLASS, Long.valueOf(3), 1, 16));
        stats.add(new HeapClassStats(RecordType.OBJECT_ARRAY, Long.valueOf(4), 4, 64));
        stats.add(new HeapClassStats(RecordType.INT_ARRAY, Long.valueOf(0), 5, 200));

        Map groups = new HashMap();
        for (Iterator i = PackageGroup.group(stats, AllocationSummary.PACKAGE, classes, null).iterator(); i.hasNext(); ) {
            PackageGroup group = (PackageGroup) i.next();
            groups.put(group.resolveName(classes), Long.valueOf(group.getInstanceCount()));
        }
        assertEquals(4, groups.size());
        assertEquals(Long.valueOf(5), groups.get("java.util"));
        assertEquals(Long.valueOf(1), groups.get("[default package]"));
        assertEquals(Long.valueOf(4), groups.get("java.lang"));
        assertEquals(Long.valueOf(5), groups.get("[primitive arrays]"));
    }

    @Test
    public void fieldReferencesNameTheDeclaringClassOfInheritedFields() {
        CodeLocation base = define(1, "Base", 0);
        base.declaredFields.add(new FieldInfo(base, "next", FieldInfo.TYPE_OBJECT));
        CodeLocation sub = define(2, "Sub", 1);
        sub.declaredFields.add(new FieldInfo(sub, "owner", FieldInfo.TYPE_OBJECT));

        // Index 0 on Sub is its own field owner. Index 1 reaches Base's next, so the text also
        // names the declaring class. The styled form puts the field name in bold and that note in
        // grey.
        assertEquals("field owner of Sub", new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(2), null, 0).getDescription(classes, null, null).getPlainText());
        StyledLabel inherited = new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(2), null, 1).getDescription(classes, null, null);
        assertEquals("field next of Sub (declared by Base)", inherited.getPlainText());
        assertEquals("field {next:bold} of Sub {(declared by Base):f:(128,128,128)}", inherited.getStyledText());
        // Field 0 of Base and field 1 of Sub are the same declared field, so their identities
        // match.
        assertEquals(new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(1), null, 0).getIdentity(classes),
                     new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(2), null, 1).getIdentity(classes));
    }

    @Test
    public void chainsShareTheirBeginnings() {
        // The second chain appends a new but equal Reference, and the root still keeps one child
        // with two children. Sharing therefore follows equality, not object identity.
        ReferenceChain root = new ReferenceChain(new Reference());
        Reference field = new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(1), null, 0);
        ReferenceChain first = root.append(field).append(new Reference(ReferenceType.STATIC_FIELD, Long.valueOf(2), null, 0));
        ReferenceChain second = root.append(new Reference(ReferenceType.INSTANCE_FIELD, Long.valueOf(1), null, 0)).append(new Reference(ReferenceType.JAVA_FRAME, Long.valueOf(0), null, 0));
        assertEquals(1, root.getChildCount());
        assertEquals(2, ((ReferenceChain) root.childIterator().next()).getChildCount());
        assertTrue(first != second);
        // An unknown code gives null, and a known code maps back to its own constant.
        assertNull(RecordType.fromCode(99));
        assertSame(RecordType.INT_ARRAY, RecordType.fromCode(RecordType.INT_ARRAY.getCode()));
    }
}
