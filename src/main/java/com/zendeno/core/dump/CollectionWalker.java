/*
 * Finds the contents of standard Java collections inside a heap dump by reading their internal
 * fields, and maps a reference that points into a collection's internals back to the collection
 * itself. Reading works by handing small visitor objects to heap.readValues, which calls them back
 * with each field reference. Results go out through IndexListener callbacks, with a flag that
 * marks keys. Several field-name layouts are tried for each collection type. classFilter is shared
 * state: nextEntry adds the classes of collections it resolves, and visitReferences climbs
 * superclasses only for classes in that set.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.analysis.storage.collections.IntWorkList;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.remote.heap.request.CollectionContentRequest;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.set.IntSet;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.LongHashSet;
import com.zendeno.core.util.collection.set.LongSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionWalker
{
    private static final String LINKED_LIST_CLASS = "java.util.LinkedList";
    private static final String TREE_MAP_CLASS = "java.util.TreeMap";
    private static final String TREE_MAP_ENTRY_CLASS = "java.util.TreeMap$Entry";
    /**
     * Maps whose entries hang from a bucket array; visitCollectionContents walks them by their key
     * field.
     */
    private static final Set MAP_CLASSES = new HashSet(Arrays.asList(new String[] { "java.util.HashMap", "java.util.Hashtable", "java.util.LinkedHashMap", "java.util.Properties" }));
    /**
     * Entry classes whose key or value field marks a reference as pointing into a map entry, as
     * checked in nextEntry.
     */
    private static final Set MAP_ENTRY_CLASSES = new HashSet(Arrays.asList(new String[] { "java.util.HashMap$Node", "java.util.HashMap$TreeNode", "java.util.HashMap$Entry", "java.util.Hashtable$Entry", "java.util.LinkedHashMap$Entry", "java.util.TreeMap$Entry", "java.util.MapEntry" }));
    private static final Set TREE_MAP_ONLY = Collections.singleton("java.util.TreeMap");
    private static final String TABLE_FIELD = "table";
    private static final String ELEMENT_DATA_FIELD = "elementData";
    private static final String ROOT_FIELD = "root";
    private static final String VALUE_FIELD = "value";
    private static final String KEY_FIELD = "key";
    private static final String[] KEY_VALUE_FIELDS = { "key", "value" };
    /**
     * The order matters: walkLinkedList chooses the list layout by the first of these fields that
     * is present.
     */
    private static final String[] LIST_HEADER_FIELDS = { "header", "first", "voidLink" };
    /**
     * walkChain tries these in order to find the bucket array.
     */
    private static final String[] HASH_ARRAY_FIELDS = { "table", "elementData" };
    /**
     * Reused by findNamedField as its one-name array, so each call overwrites the previous name.
     */
    private String[] singleNameBuffer;
    /**
     * Class ids of collections found by nextEntry; visitReferences climbs superclasses only for
     * classes listed here.
     */
    private LongSet classFilter;
    /**
     * Read by the helper visitors and listeners through their owner field.
     */
    HeapAnalysisBase heap;

    public CollectionWalker(HeapAnalysisBase heapAnalysis)
    {
        singleNameBuffer = new String[1];
        classFilter = new LongHashSet();
        heap = heapAnalysis;
    }

    /**
     * Returns the id referenced by the named field, or -1 when the object has no such reference.
     */
    private int readFieldIndex(int objectId, String fieldName)
        throws IOException
    {
        return readFieldIndices(objectId, new String[] {
            fieldName
        })[0];
    }

    /**
     * Reads one bucket-chain node through MapNodeReader; the returned state holds its key, value
     * and next ids.
     */
    SearchState readNodeFields(int objectId, String keyField)
        throws IOException
    {
        SearchState state = new SearchState();
        heap.readValues(objectId, new MapNodeReader(this, state, keyField));
        return state;
    }

    private int[] readFieldIndices(int objectId, String fieldNames[])
        throws IOException
    {
        // Each slot starts at -1, so a missing field reads as absent. For example,
        // {"header","first","voidLink"} on a list with only first set gives {-1, id, -1}.
        int indices[] = new int[fieldNames.length];
        for(int j = 0; j < indices.length; j++)
            indices[j] = -1;

        FieldIndexReader fieldIndexReader = new FieldIndexReader(this, fieldNames, indices);
        heap.readValues(objectId, fieldIndexReader);
        return indices;
    }

    private void visitArrayElements(int arrayId, IndexListener listener)
        throws IOException
    {
        heap.readValues(arrayId, new AllRefsVisitor(this, listener));
    }

    /**
     * Chooses the list layout by the first header field present, trying header, then first, then
     * voidLink. It reports each element as a value, and only one branch runs per list.
     */
    private void walkLinkedList(int listId, IndexListener listener)
        throws IOException
    {
        int headers[] = readFieldIndices(listId, LIST_HEADER_FIELDS);
        if(headers[0] != -1)
        {
            // circular list that ends when the header entry is reached again
            int node[];
            // Starting at the header's next and stopping at the header means the header node's own
            // element is never reported.
            for(int j = readFieldIndex(headers[0], "next"); j != headers[0]; j = node[1])
            {
                node = readFieldIndices(j, new String[] {
                    "element", "next"
                });
                // node[0] is -1 when the element field holds no reference, and listeners receive
                // it as is.
                listener.onIndex(node[0], false);
            }

        } else
        if(headers[1] != -1)
        {
            // list of nodes that ends with a null link
            int node[];
            for(int k = headers[1]; k != -1; k = node[1])
            {
                node = readFieldIndices(k, new String[] {
                    "item", "next"
                });
                listener.onIndex(node[0], false);
            }

        } else
        if(headers[2] != -1)
        {
            // circular list that ends when the voidLink entry is reached again
            int node[];
            for(int l = readFieldIndex(headers[2], "next"); l != headers[2]; l = node[1])
            {
                node = readFieldIndices(l, new String[] {
                    "data", "next"
                });
                listener.onIndex(node[0], false);
            }

        }
    }

    /**
     * Walks the buckets with "key" as the key field, so each node's key is reported flagged true
     * and its value flagged false.
     */
    private void visitMapKeys(int mapId, IndexListener listener)
        throws IOException
    {
        walkChain(mapId, "key", listener);
    }

    /**
     * Finds the bucket array under "table", or else "elementData", and lets ChainVisitor follow
     * each bucket. keyField selects which node field counts as the key, for example "referent" for
     * WeakHashMap entries.
     */
    private void walkChain(int mapId, String keyField, IndexListener listener)
        throws IOException
    {
        int tableId = findFirstFieldIndex(mapId, HASH_ARRAY_FIELDS);
        ChainVisitor chainVisitor = new ChainVisitor(this, keyField, listener);
        heap.readValues(tableId, chainVisitor);
    }

    /**
     * Depth-first walk of a tree map using an explicit stack instead of recursion. The root's
     * class decides, once for the whole tree, which node layout is read.
     */
    private void walkTreeMap(int mapId, IndexListener listener)
        throws IOException
    {
        // nodes of this layout hold arrays of keys and values instead of single entries
        boolean packedNodes = false;
        IntWorkList stack = new IntWorkList();
        int j = readFieldIndex(mapId, "root");
        if(j != -1)
        {
            stack.push(j);
            VisitContext visitContext = heap.getValueContext(j);
            // The layout is decided from the root alone and then applied to every node.
            packedNodes = visitContext.getSource().getName().equals("java.util.TreeMap$Node");
        }
        do
        {
            if(stack.isEmpty())
                break;
            j = stack.pop();
            int nodeFields[] = packedNodes ? readFieldIndices(j, new String[] {
                "keys", "values", "left", "right"
            }) : readFieldIndices(j, new String[] {
                "key", "value", "left", "right"
            });
            if(packedNodes)
            {
                // In packed nodes, every element of the keys array is reported as a key and every
                // element of the values array as a value.
                heap.readValues(nodeFields[0], new KeyRefVisitor(this, listener));
                heap.readValues(nodeFields[1], new ValueRefVisitor(this, listener));
            } else
            {
                listener.onIndex(nodeFields[0], true);
                listener.onIndex(nodeFields[1], false);
            }
            // Left is pushed before right, so the right subtree is popped and reported first;
            // reports do not come in key order.
            if(nodeFields[2] != -1)
                stack.push(nodeFields[2]);
            if(nodeFields[3] == -1)
                continue;
            stack.push(nodeFields[3]);
        } while(true);
    }

    /**
     * Returns the id of the first listed field that is present, in list order, or -1 when none is.
     * For example, {"elementData","array"} on an object with only array set returns array's id.
     */
    public int findFirstFieldIndex(int objectId, String... fieldNames)
        throws IOException
    {
        int indices[] = readFieldIndices(objectId, fieldNames);
        int j = 0;
        do
        {
            if(j >= indices.length)
                break;
            int index = indices[j];
            if(index != -1)
                return index;
            j++;
        } while (true);
        return -1;
    }

    /**
     * Instance objects go through visitCollectionContents and object arrays report every element;
     * other record types report nothing.
     */
    public void visitReferences(int objectId, boolean followSuperclasses, IndexListener listener)
        throws IOException
    {
        VisitContext visitContext = heap.getValueContext(objectId);
        if(visitContext.getType() == RecordType.INSTANCE_OF_CLASS)
        {
            CodeLocation classInfo = visitContext.getSource();
            // superclasses are only searched for classes that are contained in the filter
            boolean walkSuperclasses = followSuperclasses && classFilter.contains(classInfo.getId());
            do
            {
                // The loop stops at the first class level that is a known collection, at
                // java.lang.Object, at a null superclass, or after the first level when
                // superclasses are not walked. So a subclass of ArrayList is expanded only if its
                // class id is in classFilter.
                if(classInfo == null || classInfo.getName().equals("java.lang.Object") || visitCollectionContents(objectId, classInfo.getName(), listener) || !walkSuperclasses)
                    break;
                classInfo = classInfo.getSuperclass();
            } while(true);
        } else
        if(visitContext.getType() == RecordType.OBJECT_ARRAY)
            visitArrayElements(objectId, listener);
    }

    /**
     * Returns true when className is a handled collection whose contents were walked; false lets
     * visitReferences try the superclass.
     */
    private boolean visitCollectionContents(int objectId, String className, IndexListener listener)
        throws IOException
    {
        // Set types reuse the map walks on their backing map, wrapped in a FilteringListener.
        // ArrayList and Vector read their element array from elementData or array.
        if(className.equals("java.util.ArrayList") || className.equals("java.util.Vector"))
            visitArrayElements(findFirstFieldIndex(objectId, new String[] {
                "elementData", "array"
            }), listener);
        else
        if(className.equals("java.util.LinkedList"))
            walkLinkedList(objectId, listener);
        else
        if(className.equals("java.util.TreeMap"))
            walkTreeMap(objectId, listener);
        else
        if(className.equals("java.util.HashSet") || className.equals("java.util.LinkedHashSet"))
            visitMapKeys(findFirstFieldIndex(objectId, new String[] {
                "map", "backingMap"
            }), new FilteringListener(listener));
        else
        if(className.equals("java.util.TreeSet"))
            walkTreeMap(findFirstFieldIndex(objectId, new String[] {
                "m", "backingMap"
            }), new FilteringListener(listener));
        else
        if(MAP_CLASSES.contains(className))
            visitMapKeys(objectId, listener);
        else
        if(className.equals("java.util.WeakHashMap"))
            walkChain(objectId, "referent", listener);
        else
            return false;
        // Reached only after a matched branch, since the final else returns false.
        return true;
    }

    /**
     * Collects the direct keys and/or values of the requested collection into a new object group,
     * without climbing superclasses.
     */
    public ObjectGroup collectRetained(CollectionContentRequest request)
        throws IOException
    {
        ObjectGroup objectGroup = heap.createSet(true);
        visitReferences(request.getObjectId().intValue(), false, new RetainedRefCollector(this, request, objectGroup));
        return objectGroup;
    }

    /**
     * Returns the element field when the reference is an element, item or data field of a class
     * whose name starts with java.util.LinkedList$; otherwise null.
     */
    public FieldInfo findListNodeField(Reference reference)
    {
        return findFieldByPrefix(reference, "java.util.LinkedList$", true, new String[] {
            "element", "item", "data"
        });
    }

    /**
     * Handles an entry that points at a linked list header field, or, with includeMaps, at a hash
     * map table or a TreeMap root. It first asks the matcher whether to walk, then reports the
     * collection's contents to it. comparePair receives the key and value reference descriptors,
     * and lists pass null as the key.
     */
    public void visitEntryChildren(ReferenceEntry entry, PairMatcher matcher, boolean includeMaps)
        throws IOException
    {
        if(findFieldByPrefix(entry.getReference(), "java.util.LinkedList", false, LIST_HEADER_FIELDS) != null)
        {
            if(matcher.comparePair(null, new Reference(ReferenceType.COLLECTION_CONTENT, entry.getClassId(), Long.valueOf(0L), 0)))
                walkLinkedList((int)entry.getItem().getObjectId(), matcher);
        } else
        if(includeMaps)
            if(findFieldInSet(entry.getReference(), MAP_CLASSES, HASH_ARRAY_FIELDS) != null)
            {
                if(matcher.comparePair(new Reference(ReferenceType.MAP_KEY, entry.getClassId(), Long.valueOf(0L), 0), new Reference(ReferenceType.MAP_VALUE, entry.getClassId(), Long.valueOf(0L), 0)))
                    visitMapKeys((int)entry.getItem().getObjectId(), matcher);
            } else
            if(findNamedField(entry.getReference(), TREE_MAP_ONLY, "root") != null && matcher.comparePair(new Reference(ReferenceType.MAP_KEY, entry.getClassId(), Long.valueOf(0L), 0), new Reference(ReferenceType.MAP_VALUE, entry.getClassId(), Long.valueOf(0L), 0)))
                walkTreeMap((int)entry.getItem().getObjectId(), matcher);
    }

    /**
     * Entries are first copied into a separate list, so adding elements to set during the walks
     * does not change set while it is being iterated.
     */
    public void expandLinkedLists(Set set)
        throws IOException
    {
        List list = new ArrayList();
        Iterator iterator = set.iterator();
        ReferenceEntry entry;
        do
        {
            if(!iterator.hasNext())
                break;
            entry = (ReferenceEntry)iterator.next();
            if(findFieldByPrefix(entry.getReference(), "java.util.LinkedList", false, LIST_HEADER_FIELDS) != null)
                list.add(entry);
        } while(true);
        // Each walk runs after the loop body has set entry, adding one numbered entry per list
        // element to set.
        for(Iterator listIterator = list.iterator(); listIterator.hasNext(); walkLinkedList((int)entry.getItem().getObjectId(), new CollectionEntryCollector(this, entry, set)))
            entry = (ReferenceEntry)listIterator.next();

    }

    /**
     * Maps a reference into a collection's internals to the collection itself. A linked-list node
     * field leads to the owning LinkedList; with includeTree, a map entry key or value field leads
     * to the owning TreeMap or hash map. The class id of the collection found is added to
     * classFilter. When nothing is found the same entry object is returned, which callers detect
     * by identity.
     */
    public ReferenceEntry nextEntry(ReferenceEntry entry, boolean includeTree)
        throws IOException
    {
        FieldInfo nodeField = findListNodeField(entry.getReference());
        if(nodeField != null)
        {
            FieldInfo nextField = nodeField.getDefiningClass().getField("next");
            if(nextField != null)
            {
                // Climbs referrers through next fields until a LinkedList holds the chain.
                int listId = searchReachable((int)entry.getItem().getObjectId(), "java.util.LinkedList", new FieldInfo[] {
                    nextField
                });
                if(listId != -1)
                {
                    HeapObject item = heap.createItem(heap.getValueContext(listId), false);
                    classFilter.add(item.getClassId());
                    return new ReferenceEntry(ReferenceType.COLLECTION_CONTENT, Long.valueOf(item.getSource().getId()), Long.valueOf(0L), 0, item);
                }
            }
        } else
        if(includeTree)
        {
            CodeLocation entryClass = (CodeLocation)heap.getClassIndex().get(entry.getReference().getTargetId().longValue());
            FieldInfo keyOrValueField = findFieldInSet(entry.getReference(), MAP_ENTRY_CLASSES, KEY_VALUE_FIELDS);
            if(keyOrValueField != null && entryClass != null)
            {
                // The outer class name is the entry class name up to '$', e.g. java.util.TreeMap
                // for java.util.TreeMap$Entry.
                int dollarIndex = entryClass.getName().indexOf('$');
                if(entryClass.isSubclassOf("java.util.TreeMap$Entry"))
                {
                    FieldInfo leftField = entryClass.getField("left");
                    FieldInfo rightField = entryClass.getField("right");
                    if(leftField != null && rightField != null && dollarIndex > -1)
                    {
                        int mapId = searchReachable((int)entry.getItem().getObjectId(), entryClass.getName().substring(0, dollarIndex), new FieldInfo[] {
                            leftField, rightField
                        });
                        if(mapId != -1)
                        {
                            HeapObject item = heap.createItem(heap.getValueContext(mapId), false);
                            classFilter.add(item.getClassId());
                            // A value field gives MAP_VALUE; the other matching field, key, gives
                            // MAP_KEY.
                            return new ReferenceEntry(keyOrValueField.getName().equals("value") ? ReferenceType.MAP_VALUE : ReferenceType.MAP_KEY, Long.valueOf(item.getSource().getId()), Long.valueOf(0L), 0, item);
                        }
                    }
                } else
                {
                    FieldInfo nextField = entryClass.getField("next");
                    if(nextField != null && dollarIndex > -1)
                    {
                        // "[L" stands for the object array that holds the hash buckets
                        int tableId = searchReachable((int)entry.getItem().getObjectId(), "[L", new FieldInfo[] {
                            nextField
                        });
                        if(tableId != -1)
                        {
                            int mapId = searchReachable(tableId, entryClass.getName().substring(0, dollarIndex), new FieldInfo[0]);
                            if(mapId != -1)
                            {
                                HeapObject item = heap.createItem(heap.getValueContext(mapId), false);
                                classFilter.add(item.getClassId());
                                return new ReferenceEntry(keyOrValueField.getName().equals("value") ? ReferenceType.MAP_VALUE : ReferenceType.MAP_KEY, Long.valueOf(item.getSource().getId()), Long.valueOf(0L), 0, item);
                            }
                        } else
                        {
                            // the entry may sit in a tree bin of a HashMap
                            ObjectRef treeNodeOwner = findObjectOfClass((int)entry.getItem().getObjectId(), "java.util.HashMap$TreeNode", false, "entry");
                            if(treeNodeOwner != null)
                            {
                                FieldInfo leftField = treeNodeOwner.classInfo.getField("left");
                                FieldInfo rightField = treeNodeOwner.classInfo.getField("right");
                                if(leftField != null && rightField != null)
                                {
                                    int treeBinId = searchReachable(treeNodeOwner.objectId, "java.util.HashMap$TreeBin", new FieldInfo[] {
                                        leftField, rightField
                                    });
                                    if(treeBinId != -1)
                                    {
                                        // Finds the bucket array holding the tree bin, then the
                                        // HashMap or subclass whose table field refers to that
                                        // array.
                                        ObjectRef arrayOwner = findObjectOfClass(treeBinId, "[L", false, null);
                                        if(arrayOwner != null)
                                        {
                                            ObjectRef mapOwner = findObjectOfClass(arrayOwner.objectId, "java.util.HashMap", true, "table");
                                            if(mapOwner != null)
                                            {
                                                HeapObject item = heap.createItem(heap.getValueContext(mapOwner.objectId), false);
                                                classFilter.add(item.getClassId());
                                                return new ReferenceEntry(keyOrValueField.getName().equals("value") ? ReferenceType.MAP_VALUE : ReferenceType.MAP_KEY, Long.valueOf(item.getSource().getId()), Long.valueOf(0L), 0, item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return entry;
    }

    /**
     * Replaces each entry for which nextEntry finds a collection. Results are gathered apart and
     * added after iterating so the iterator is not disturbed, and equal results merge in the set.
     */
    public void resolveEntries(Set set, boolean includeTree)
        throws IOException
    {
        Set resolved = new HashSet();
        Iterator iterator = set.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ReferenceEntry entry = (ReferenceEntry)iterator.next();
            ReferenceEntry next = nextEntry(entry, includeTree);
            if(next != entry)
            {
                iterator.remove();
                resolved.add(next);
            }
        } while(true);
        set.addAll(resolved);
    }

    /**
     * Climbs the referrer graph one object at a time. For each referrer of the current object,
     * Owner reports whether it is the wanted class reached through one of viaFields (found) or an
     * object to keep climbing from (descend). Returns the first found referrer, or -1 once no
     * referrer asks to descend. When several ask to descend, the last one read wins.
     */
    private int searchReachable(int objectId, String ownerClass, FieldInfo viaFields[])
        throws IOException
    {
        IntSet referrers = new IntHashSet();
        boolean found[] = new boolean[1];
        boolean descend[] = new boolean[1];
        boolean isArray = ownerClass.equals("[L");
        do
        {
            if(objectId == -1)
                break;
            // Referrers are gathered into a set first, so each is examined only once even if it is
            // listed twice.
            referrers.clear();
            IntIterator ids = heap.openIterator(objectId, true, false);
            do
            {
                if(!ids.hasNext())
                    break;
                int j = ids.next();
                if(j != -2)
                    referrers.add(j);
            } while(true);
            // The current id is kept because objectId is reset to -1, which ends the climb unless
            // a referrer asks to descend.
            long previousId = objectId;
            objectId = -1;
            ids = referrers.iterator();
            do
            {
                if(!ids.hasNext())
                    break;
                int k = ids.next();
                descend[0] = false;
                Owner referenceVisitor = new Owner(this, isArray, found, ownerClass, viaFields, previousId, descend);
                heap.readValues(k, referenceVisitor);
                if(found[0])
                    return k;
                if(descend[0])
                    objectId = k;
            } while(true);
        } while(true);
        return -1;
    }

    /**
     * Returns the first direct referrer of objectId that matches className and, when fieldName is
     * given, refers to it through that field; null when none does or objectId is -1.
     */
    private ObjectRef findObjectOfClass(int objectId, String className, boolean matchSubclasses, String fieldName)
        throws IOException
    {
        if(objectId != -1)
        {
            CodeLocation resultSlot[] = new CodeLocation[1];
            ClassInstanceFinder classInstanceFinder = new ClassInstanceFinder(this, className, matchSubclasses, objectId, fieldName, resultSlot);
            IntIterator ids = heap.openIterator(objectId, true, false);
            do
            {
                if(!ids.hasNext())
                    break;
                int j = ids.next();
                if(j != -2 && j != -1)
                {
                    heap.readValues(j, classInstanceFinder);
                    if(resultSlot[0] != null)
                        return new ObjectRef(j, resultSlot[0]);
                }
            } while(true);
        }
        return null;
    }

    /**
     * A null class never matches; matchSubclasses chooses the subclass test over exact name
     * equality.
     */
    boolean classMatches(CodeLocation classInfo, String className, boolean matchSubclasses)
    {
        if(classInfo == null)
            return false;
        if(matchSubclasses)
            return classInfo.isSubclassOf(className);
        else
            return className.equals(classInfo.getName());
    }

    private FieldInfo findNamedField(Reference reference, Set classNames, String fieldName)
    {
        singleNameBuffer[0] = fieldName;
        return findFieldInSet(reference, classNames, singleNameBuffer);
    }

    /**
     * Returns the referring field when the reference is an instance field of a class in classNames
     * and that field's name is one of fieldNames. The field is looked up by index in the class
     * given by the target id, and an out-of-range index gives null.
     */
    private FieldInfo findFieldInSet(Reference reference, Set classNames, String fieldNames[])
    {
        if(reference.getType() == ReferenceType.INSTANCE_FIELD)
        {
            CodeLocation resolvedClass = reference.resolveTarget(heap.getClassIndex());
            CodeLocation fieldOwnerClass = (CodeLocation)heap.getClassIndex().get(reference.getTargetId().longValue());
            if(resolvedClass != null && fieldOwnerClass != null && classNames.contains(resolvedClass.getName()))
            {
                List list = fieldOwnerClass.getInstanceFields();
                if(reference.getIndex() >= 0 && reference.getIndex() < list.size())
                {
                    FieldInfo fieldInfo = (FieldInfo)list.get(reference.getIndex());
                    for(int i = 0; i < fieldNames.length; i++)
                        if(fieldInfo.getName().equals(fieldNames[i]))
                            return fieldInfo;

                }
            }
        }
        return null;
    }

    /**
     * Like findFieldInSet, but matches the class by prefix or by exact name; e.g. the prefix
     * java.util.LinkedList$ matches java.util.LinkedList$Node.
     */
    private FieldInfo findFieldByPrefix(Reference reference, String className, boolean prefixMatch, String fieldNames[])
    {
        if(reference.getType() == ReferenceType.INSTANCE_FIELD)
        {
            CodeLocation resolvedClass = reference.resolveTarget(heap.getClassIndex());
            CodeLocation fieldOwnerClass = (CodeLocation)heap.getClassIndex().get(reference.getTargetId().longValue());
            if(resolvedClass != null && fieldOwnerClass != null)
            {
                String resolvedName = resolvedClass.getName();
                if(prefixMatch && resolvedName.startsWith(className) || !prefixMatch && resolvedName.equals(className))
                {
                    List list = fieldOwnerClass.getInstanceFields();
                    if(reference.getIndex() >= 0 && reference.getIndex() < list.size())
                    {
                        FieldInfo fieldInfo = (FieldInfo)list.get(reference.getIndex());
                        for(int i = 0; i < fieldNames.length; i++)
                            if(fieldInfo.getName().equals(fieldNames[i]))
                                return fieldInfo;

                    }
                }
            }
        }
        return null;
    }

    /**
     * Collapses a path of entries through a linked list. Once an entry is a list node field, the
     * following entries are dropped until one whose item is a LinkedList, which becomes a single
     * collection-content entry for that list. Entries outside such a run are kept.
     */
    public List mergeLinkedLists(List list)
    {
        List merged = new ArrayList();
        boolean insideList = false;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ReferenceEntry entry = (ReferenceEntry)iterator.next();
            CodeLocation classInfo = entry.getItem().getSource();
            if(!insideList || !classInfo.isSubclassOf("java.util.LinkedList"))
            {
                if(findListNodeField(entry.getReference()) != null)
                    insideList = true;
                else
                if(!insideList)
                    merged.add(entry);
                continue;
            }
            merged.add(new ReferenceEntry(ReferenceType.COLLECTION_CONTENT, Long.valueOf(classInfo.getId()), Long.valueOf(0L), 0, entry.getItem()));
            insideList = false;
        }

        return merged;
    }

    /**
     * Returns true as soon as any reference has a collection entry type; an empty set gives false.
     */
    public boolean hasStrongRef(Set set)
    {
        Reference reference;
        for(Iterator iterator = set.iterator(); iterator.hasNext();)
        {
            reference = (Reference)iterator.next();
            if(reference.getType().isCollectionEntry())
                return true;
        }

        return false;
    }

}
