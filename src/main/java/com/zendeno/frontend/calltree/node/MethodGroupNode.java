/*
 * Groups calls of one code location under a node whose children start as a one-element RowList
 * over a shared record array. The list is replaced by an ArrayList once a record other than the
 * one getOnly returns is added. The node's text is the location's class name, its filter selects
 * calls at that location, and compact trims the list only after it has become an ArrayList.
 */
package com.zendeno.frontend.calltree.node;

import com.zendeno.core.heap.CallRecord;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.frontend.calltree.icon.NodeIcons;
import com.zendeno.frontend.calltree.filter.CallFilter;
import com.zendeno.frontend.calltree.filter.MethodFilter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class MethodGroupNode extends CallNode {
    private CodeLocation method;
    private List children;

    public MethodGroupNode(CodeLocation method, CallRecord[] rows, int begin, Long id) {
        super(id);
        this.method = method;
        children = new RowList(rows, begin, 1);
    }

    public CodeLocation getMethod() {
        return method;
    }

    /**
     * If getOnly() returns this exact record (compared by reference), extend() grows the list in
     * place. Otherwise the contents are copied into an ArrayList with 8 spare slots, e.g. 3 rows
     * give capacity 11, and the record is appended.
     */
    public void addChild(CallRecord row) {
        if (children instanceof RowList) {
            RowList childList = (RowList) children;
            if (childList.getOnly() == row) {
                childList.extend();
            } else {
                children = new ArrayList(childList.size() + 8);
                children.addAll(childList);
                children.add(row);
            }
        } else {
            children.add(row);
        }
    }

    
    public String getText() {
        return method.getClassName();
    }

    
    public Icon getIcon() {
        return NodeIcons.METHOD;
    }

    public List getChildren() {
        return children;
    }

    /**
     * Children change only through addChild; replacing the whole list is rejected.
     */
    public void setChildren(List children) {
        throw new UnsupportedOperationException();
    }

    
    public CallFilter createFilter() {
        return new MethodFilter(method);
    }

    
    public void compact() {
        super.compact();
        if (children instanceof ArrayList) {
            ((ArrayList) children).trimToSize();
        }
    }
}
