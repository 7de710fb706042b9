package com.zendeno.integrations.protocol;

/**
 * A request of an IDE plugin to profile or to open a snapshot.
 */
public abstract class AbstractProfilingRequest extends AbstractRequest {

    private static final long serialVersionUID = 1L;

    /**
     * May be null; LoadSnapshotRequest always passes null here.
     */
    private final String externalKey;
    private final boolean newWindow;

    protected AbstractProfilingRequest(int id, String externalKey, boolean newWindow) {
        super(id);
        this.externalKey = externalKey;
        this.newWindow = newWindow;
    }

    /**
     * @return the key under which the settings of this session are kept between requests, or
     * <code>null</code>
     */
    public String getExternalKey() {
        return externalKey;
    }

    public boolean isNewWindow() {
        return newWindow;
    }
}
