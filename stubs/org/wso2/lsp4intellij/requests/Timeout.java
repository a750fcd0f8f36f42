// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.requests;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The waits in force: the defaults unless set otherwise. */
public class Timeout {
    private static final Map<Timeouts, Integer> TIMEOUTS = new ConcurrentHashMap<>();

    public static int getTimeout(Timeouts type) {
        return TIMEOUTS.getOrDefault(type, type.getDefaultTimeout());
    }

    public static void setTimeouts(Map<Timeouts, Integer> timeouts) {
        TIMEOUTS.putAll(timeouts);
    }
}
