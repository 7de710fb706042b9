package com.zendeno.core.model.result;

import com.zendeno.core.analysis.ObjectGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An inspection result made of labelled object sets (ResultGroup), or only a message when the
 * inspection found nothing.
 */
public class GroupedResult extends AnalysisResult {
    /**
     * Orders groups by descending number of objects.
     */
    public static final Comparator DEFAULT_COMPARATOR = new GroupSizeComparator();

    /**
     * Groups keep insertion order unless sorted, for example with DEFAULT_COMPARATOR. getGroups
     * returns this list itself, and setGroups replaces it.
     */
    private ArrayList groups = new ArrayList();
    private String message;
    private String title;
    private boolean truncated;

    public GroupedResult() {
    }

    /**
     * A message-only result has an empty group list.
     */
    public GroupedResult(String message) {
        this.message = message;
    }

    public void addGroup(String label, ObjectGroup dataSet) {
        groups.add(new ResultGroup(label, dataSet));
    }

    public List getGroups() {
        return groups;
    }

    public void setGroups(ArrayList groups) {
        this.groups = groups;
    }

    public String getMessage() {
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }
}
