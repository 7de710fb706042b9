package com.zendeno.core.model.telemetry;

import com.zendeno.agent.probe.structures.ProbeRecord;
import com.zendeno.core.model.ProbeColumn;
import com.zendeno.core.protocol.SnapshotReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A group of probe telemetry lines shown together, with one column per record keyed by its
 * position in the segment.
 */
public class ProbeSegment {
    private final LinkedHashMap columns = new LinkedHashMap();

    public ProbeSegment(List records, boolean continuation, SnapshotReader reader) {
        int index = 0;
        for (Iterator i = records.iterator(); i.hasNext(); ) {
            // Keys run 0, 1, 2 in list order, and LinkedHashMap keeps that order when the columns
            // are iterated.
            columns.put(Integer.valueOf(index++), new ProbeColumn((ProbeRecord)i.next()));
        }
    }

    public LinkedHashMap getColumns() {
        return columns;
    }
}
