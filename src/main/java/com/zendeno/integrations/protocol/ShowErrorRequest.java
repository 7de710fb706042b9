package com.zendeno.integrations.protocol;

/**
 * Asks to show an error message of the IDE plugin.
 */
public class ShowErrorRequest extends AbstractRequest {

    private static final long serialVersionUID = 1L;

    private final String message;

    /**
     * The message is passed on as given.
     */
    public ShowErrorRequest(int id, String message) {
        super(id);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
