package com.zendeno.core.comm.data.request;

/**
 * What the ids of an ObjectIdsRequest are: class ids, object tags (addresses) or object ids.
 */
public enum IdKind {
    CLASS_ID,
    /**
     * Tags are object addresses in the profiled JVM.
     */
    TAG,
    OBJECT_ID
}
