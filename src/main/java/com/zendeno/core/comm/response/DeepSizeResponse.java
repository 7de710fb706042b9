package com.zendeno.core.comm.response;

/**
 * Deep size and object count of everything reachable from an object set.
 */
public class DeepSizeResponse extends Response {
    private final int setId;
    private final long deepSize;
    private final long deepCount;

    public DeepSizeResponse(int setId, long deepSize, long deepCount) {
        this.setId = setId;
        this.deepSize = deepSize;
        this.deepCount = deepCount;
    }

    /**
     * The calculation ran out of memory.
     */
    public DeepSizeResponse(int setId, boolean failed) {
        this.setId = setId;
        this.deepSize = -1;
        this.deepCount = -1;
        setError(failed);
    }

    public DeepSizeResponse(Throwable error) {
        super(error);
        this.setId = -1;
        this.deepSize = -1;
        this.deepCount = -1;
    }

    public int getSetId() {
        return setId;
    }

    public long getDeepSize() {
        return deepSize;
    }

    public long getDeepCount() {
        return deepCount;
    }
}
