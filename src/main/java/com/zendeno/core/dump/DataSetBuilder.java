/*
 * Turns a value set from a HeapAnalysisBase into a count histogram, and turns chosen histogram
 * buckets back into a new set. buildHistogram reads each member's SnapshotInfo count and tallies
 * positive counts either into fixed-width ranges or per exact value. The set's unreferenced count
 * always goes into a leading bucket at 0. buildDataSet gathers the members whose count falls
 * inside a requested bucket into a fresh set. Both walk the set once and report percent progress
 * for each member.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis.SnapshotInfo;
import com.zendeno.core.analysis.memory.LongCounter;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.comm.data.request.ChronoDataSetRequest;
import com.zendeno.core.comm.response.ChronoResponse;
import com.zendeno.core.heap.Bucket;
import com.zendeno.core.util.collection.IntIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * creator of data sets.
 */
public class DataSetBuilder
{
    /**
     * Number of ranges used once a set has more referenced members than this; smaller sets get one
     * bucket per distinct count.
     */
    private static final int BUCKET_COUNT = 10000;

    private HeapAnalysisBase source;

    public DataSetBuilder(HeapAnalysisBase source)
    {
        this.source = source;
    }

    /**
     * creates a histogram for a data set.
     *
     * @param setID the value ID of the data set to measure
     * @return a ChronoResponse describing the occurrences of values
     */
    public ChronoResponse buildHistogram(int setID)
            throws IOException
    {
        ObjectGroup objSet = source.getSet(setID);
        List buckets = new ArrayList();
        // The zero-count bucket is added first so it stays ahead of the ascending buckets that
        // follow.
        buckets.add(new Bucket(0, objSet.getUnreferencedCount()));
        int maxProgress = objSet.getSize();
        long progress = 0;
        int bucketScale;
        if (objSet.getReferencedCount() > BUCKET_COUNT)
        {
            // Width of each range, with one added so the largest count still maps below
            // BUCKET_COUNT. For example, min 1 and max 50000 give 49999 / 10000 + 1 = 5, so a
            // count of 12 lands at index (12 - 1) / 5 = 2, labelled 1 + 2 * 5 = 11.
            bucketScale = (objSet.getMaxValue() - objSet.getMinValue()) / BUCKET_COUNT + 1;
            int[] counts = new int[BUCKET_COUNT];
            IntIterator it = objSet.getIterator();
            while (it.hasNext())
            {
                int id = it.next();
                SnapshotInfo item = source.getValueContext(id);
                // progress is a long, so multiplying by 100 cannot overflow int; an empty set
                // never reaches this division by maxProgress.
                source.reportProgress(ProgressPhase.COLLECTING_DATA, ++progress * 100 / maxProgress);
                int refs = item.getCount();
                if (refs > 0)
                {
                    // Index 0 holds the lowest values.
                    counts[(refs - objSet.getMinValue()) / bucketScale]++;
                }
            }
            // Each bucket is labelled with the low value of its range.
            for (int i = 0; i < BUCKET_COUNT; i++)
            {
                if (counts[i] > 0)
                {
                    buckets.add(new Bucket(objSet.getMinValue() + i * bucketScale, counts[i]));
                }
            }
        }
        else
        {
            // A scale of 0 in the response marks the buckets as exact counts rather than ranges.
            bucketScale = 0;
            // TreeMap keeps the distinct counts in ascending order, so these buckets come out
            // sorted like the ranged branch.
            SortedMap sortedBuckets = new TreeMap();
            IntIterator it = objSet.getIterator();
            while (it.hasNext())
            {
                int id = it.next();
                SnapshotInfo item = source.getValueContext(id);
                source.reportProgress(ProgressPhase.COLLECTING_DATA, ++progress * 100 / maxProgress);
                int refs = item.getCount();
                if (refs > 0)
                {
                    LongCounter c = (LongCounter) sortedBuckets.get(refs);
                    if (c == null)
                    {
                        c = new LongCounter(1);
                        sortedBuckets.put(refs, c);
                    }
                    else
                    {
                        c.value++;
                    }
                }
            }
            for (Iterator it2 = sortedBuckets.entrySet().iterator(); it2.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) it2.next();
                buckets.add(new Bucket(((Integer) entry.getKey()).intValue(), (int) ((LongCounter) entry.getValue()).value));
            }
        }
        return new ChronoResponse(buckets, bucketScale);
    }

    /**
     * creates a data set.
     *
     * @param dataSetRequest a data set request
     * @return a new value or instance set
     */
    public ObjectGroup buildDataSet(ChronoDataSetRequest dataSetRequest)
            throws IOException
    {
        ObjectGroup objSet = source.createSet(false);
        ObjectGroup dataSet = source.getSet(dataSetRequest.getSetId());
        int maxProgress = dataSet.getSize();
        long progressCount = 0;
        IntIterator it = dataSet.getIterator();
        while (it.hasNext())
        {
            int id = it.next();
            SnapshotInfo referenceInfo = source.getValueContext(id);
            source.reportProgress(ProgressPhase.CREATING_DATA_SET, ++progressCount * 100 / maxProgress);
            int refs = referenceInfo.getCount();
            // A member whose count lies in several overlapping buckets is passed to addRecord once
            // for each matching bucket.
            for (Iterator it2 = dataSetRequest.getBuckets().iterator(); it2.hasNext(); )
            {
                Bucket b = (Bucket) it2.next();
                if (refs >= b.getLow() && refs <= b.getHigh())
                {
                    objSet.addRecord(referenceInfo, id);
                }
            }
        }
        return objSet;
    }
}
