// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.diagnostic;

public class RuntimeExceptionWithAttachments extends RuntimeException {
    public RuntimeExceptionWithAttachments(String message) {
        super(message);
    }
}
