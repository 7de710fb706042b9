package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;

/**
 * Asks the profiled JVM for monitor usage statistics.
 */
public class MonitorUsageStatsRequest implements Message {
}
