/*
 * Regroups heap class statistics for a summary view. For J2EE_COMPONENTS, group keeps only the
 * classes whose kind is neither null nor NONE. For PACKAGE, it buckets classes by package name
 * into SimplePackageGroup instances, kept in first-seen order; each class's stats are added
 * through the inherited accumulate and the class is kept as a child. When a factory is given, each
 * group then gets a table model built from its children. Any other mode returns the input
 * untouched. A group answers type, kind, name resolvability, class ids and types by consulting its
 * children.
 */
package com.zendeno.core.heap;

import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.util.collection.map.HeapContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class PackageGroup extends HeapClassStats {
    /**
     * For example a.X, a.Y and b.Z give two groups, "a" with two children and "b" with one; a
     * class whose package name is null is dropped from the result.
     */
    public static Collection group(Collection classes, AllocationSummary element, HeapContext ctx, TableModelFactory packageModelFactory) {
        if (element == AllocationSummary.J2EE_COMPONENTS) {
            ArrayList result = new ArrayList();
            Iterator i = classes.iterator();
            while (i.hasNext()) {
                HeapClassStats hc = (HeapClassStats) i.next();
                ClassKind kind = hc.getKind(ctx);
                if (kind != null && kind != ClassKind.NONE) result.add(hc);
            }
            return result;
        }
        if (element == AllocationSummary.PACKAGE) {
            ArrayList result = new ArrayList();
            Map packageMap = new HashMap();
            Iterator i = classes.iterator();
            while (i.hasNext()) {
                HeapClassStats hc = (HeapClassStats) i.next();
                String packageName;
                // Every CONCRETE_CLASS record goes into the "java.lang" group instead of a group
                // named by computePackageName.
                if (hc.getType() == RecordType.CONCRETE_CLASS) {
                    packageName = "java.lang";
                } else {
                    packageName = hc.computePackageName(ctx);
                }
                if (packageName != null) {
                    PackageGroup pg = (PackageGroup) packageMap.get(packageName);
                    if (pg == null) {
                        pg = new SimplePackageGroup(packageName);
                        packageMap.put(packageName, pg);
                        result.add(pg);
                    }
                    pg.accumulate(hc);
                }
            }
            // Models are built only after every class has been accumulated, so each one sees its
            // group's full child list.
            if (packageModelFactory != null) applyTableModels(result, packageModelFactory);
            return result;
        }
        return classes;
    }

    private static void applyTableModels(ArrayList packages, TableModelFactory tableModelFactory) {
        Iterator i = packages.iterator();
        while (i.hasNext()) {
            PackageGroup pg = (PackageGroup) i.next();
            pg.tableModel = tableModelFactory.createTableModel(pg.children);
        }
    }

    /**
     * The cast holds because every branch returns either a new ArrayList or the list that was
     * passed in.
     */
    public static ArrayList group(ArrayList classes, AllocationSummary element, HeapContext ctx, TableModelFactory packageModelFactory) {
        return (ArrayList) group((Collection) classes, element, ctx, packageModelFactory);
    }

    /**
     * Classes accumulated into this group, in insertion order; the table model is built from this
     * list.
     */
    private ArrayList children = new ArrayList();
    private String name;
    private TableModel tableModel;

    public PackageGroup(String name) {
        this.name = name;
    }

    public String resolveName(HeapContext ctx) {
        return name;
    }

    /**
     * Does nothing because the name is fixed at construction and resolveName returns it directly.
     */
    public void cacheName(HeapContext ctx) {
    }

    /**
     * Equality and hash use the name alone, the same key group uses for its package map.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PackageGroup) return ((PackageGroup) obj).name.equals(name);
        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public List getChildren() {
        return children;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    /**
     * Adds the class's numbers to this group's totals and keeps the class as a child for the
     * per-class queries below.
     */
    public void accumulate(HeapClassStats hc) {
        super.accumulate(hc);
        children.add(hc);
    }

    public boolean hasResolvableName(HeapContext ctx) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            HeapClassStats hc = (HeapClassStats) it.next();
            if (hc.hasResolvableName(ctx)) return true;
        }
        return false;
    }

    /**
     * Reports the first child's type; an empty group reports INSTANCE_OF_CLASS.
     */
    public RecordType getType() {
        if (children.size() > 0) {
            return ((HeapClassStats) children.get(0)).getType();
        }
        return RecordType.INSTANCE_OF_CLASS;
    }

    /**
     * Derives the name from the first child's package name, or "" when the group is empty, while
     * resolveName returns the stored name.
     */
    protected String computeName(HeapContext ctx) {
        if (children.size() > 0) {
            return ((HeapClassStats) children.get(0)).computePackageName(ctx);
        }
        return "";
    }

    /**
     * Returns the first kind among the children, in insertion order, that is not NONE, or NONE
     * when no child has one.
     */
    public ClassKind getKind(HeapContext ctx) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            HeapClassStats hc = (HeapClassStats) it.next();
            ClassKind kind = hc.getKind(ctx);
            if (kind != ClassKind.NONE) return kind;
        }
        return ClassKind.NONE;
    }

    /**
     * Concatenates the children's ids into a list, so repeated ids are kept.
     */
    public Collection getClassIds() {
        List result = new ArrayList();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            HeapClassStats hc = (HeapClassStats) it.next();
            result.addAll(hc.getClassIds());
        }
        return result;
    }

    public boolean isAggregate() {
        return true;
    }

    public Collection getTypes() {
        List result = new ArrayList();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            HeapClassStats hc = (HeapClassStats) it.next();
            result.addAll(hc.getTypes());
        }
        return result;
    }
}
