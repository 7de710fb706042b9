/*
 * Path finder for PHD snapshots. It answers ten inspection types with an UnavailableResult
 * carrying a fixed message and passes every other type to the inherited runInspection.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.path.RootFinder;
import com.zendeno.core.model.inspection.heap.type.InspectionDescriptor;
import com.zendeno.core.model.result.AnalysisResult;
import com.zendeno.core.model.result.UnavailableResult;

import java.io.IOException;

class PhdInspectionRunner extends RootFinder {

    final PhdSnapshot owner;

    PhdInspectionRunner (PhdSnapshot owner, HeapAnalysisBase analysis) {
        super(analysis);
        this.owner = owner;
    }

    public AnalysisResult runInspection (InspectionDescriptor inspectionType) throws IOException {
        switch (inspectionType.getType()) {

            // All listed cases fall through to one shared return, so adding a type to this list
            // turns it off for PHD files.
            case DUPLICATE_ARRAYS:
            case DUPLICATE_STRINGS:
            case NULL_FIELDS:
            case CLASS_LOADER_GROUPING:
            case HASH_MAP_DISTRIBUTION:
            case DUPLICATE_PRIMITIVE_WRAPPERS:
            case DERIVED_INSTANCES:
            case ZERO_LENGTH_ARRAYS:
            case SPARSE_ARRAYS:
            case WEAKLY_REFERENCED:
                return new UnavailableResult("This inspection is not available for PHD files.");

        }
        // With no default branch, every unlisted type reaches this call.
        return super.runInspection(inspectionType);
    }

}
