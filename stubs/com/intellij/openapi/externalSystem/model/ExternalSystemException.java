// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model;

public class ExternalSystemException extends RuntimeException {
    public ExternalSystemException() { super(); }
    public ExternalSystemException(String message) { super(message); }
    public ExternalSystemException(Throwable cause) { super(cause); }
    public ExternalSystemException(String message, Throwable cause) { super(message, cause); }
}
