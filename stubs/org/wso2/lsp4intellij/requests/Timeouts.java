// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.requests;

/** The requests the client waits for, each with its default wait in milliseconds (a server may be slow to warm up). */
public enum Timeouts {
    CODEACTION(5000),
    COMPLETION(5000),
    DEFINITION(5000),
    HOVER(5000),
    INIT(30000),
    REFERENCES(5000),
    SIGNATURE(5000),
    SHUTDOWN(5000),
    SYMBOLS(5000);

    private final int defaultTimeout;

    Timeouts(int defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }
}
