// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
    public WriteExternalException() { super(); }
    public WriteExternalException(String message) { super(message); }
    public WriteExternalException(Throwable cause) { super(cause); }
    public WriteExternalException(String message, Throwable cause) { super(message, cause); }
}
