// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.requests;

/** The waits in force: the defaults. */
public class Timeout {
    public static int getTimeout(Timeouts type) {
        return type.getDefaultTimeout();
    }
}
