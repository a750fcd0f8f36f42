// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
    public IndexNotReadyException() { super(); }
    public IndexNotReadyException(String message) { super(message); }
    public IndexNotReadyException(Throwable cause) { super(cause); }
    public IndexNotReadyException(String message, Throwable cause) { super(message, cause); }
}
