package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;

import java.util.List;

/**
 * Runs a script that turns each of a list of objects (ObjectSize) into a string.
 */
public class StringScriptRequest implements Message {
    private final String script;
    private final List objects;

    /**
     * Both values are kept as passed, without a copy, so later changes to the list show through.
     */
    public StringScriptRequest(String script, List objects) {
        this.script = script;
        this.objects = objects;
    }

    public String getScript() {
        return script;
    }

    public List getObjects() {
        return objects;
    }
}
