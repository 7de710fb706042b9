package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Starts or stops the recording of probe data.
 */
public class ProbeRecordingRequest implements Message {
}
