package com.zendeno.core.comm.response;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.common.CacheCheckResult;
import com.zendeno.core.util.collection.set.LongSet;

import java.io.File;

/**
 * Answer to a heap dump or data set request: the object set that was created.
 */
public class HeapDumpResponse extends Response {
    private ObjectGroup dataSet;
    /**
     * Only the tag constructor sets tagIds; it stays null for every other answer.
     */
    private LongSet tagIds;

    /**
     * No heap dump has been taken yet.
     */
    public HeapDumpResponse() {
    }

    public HeapDumpResponse(Throwable error) {
        super(error);
    }

    public HeapDumpResponse(ObjectGroup dataSet) {
        this.dataSet = dataSet;
    }

    public HeapDumpResponse(ObjectGroup dataSet, CacheCheckResult analysisStatus, File backupDir) {
        this.dataSet = dataSet;
    }

    /**
     * Answer of the profiled JVM to a tagged set request: the tags of the selected objects.
     */
    public HeapDumpResponse(LongSet tagIds) {
        // dataSet stays null, so getId gives -1 for an answer made of tags.
        this.tagIds = tagIds;
    }

    /**
     * The id of the set, -1 if there is none.
     */
    public int getId() {
        // Also -1 for an error answer and for an answer made of tags.
        return dataSet == null ? -1 : dataSet.getId();
    }

    public ObjectGroup getDataSet() {
        return dataSet;
    }

    /**
     * Replacing the set changes what getId returns afterwards.
     */
    public void setDataSet(ObjectGroup dataSet) {
        this.dataSet = dataSet;
    }

    public LongSet getTagIds() {
        return tagIds;
    }
}
