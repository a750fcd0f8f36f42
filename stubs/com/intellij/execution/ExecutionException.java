// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

public class ExecutionException extends RuntimeException {
    public ExecutionException() { super(); }
    public ExecutionException(String message) { super(message); }
    public ExecutionException(Throwable cause) { super(cause); }
    public ExecutionException(String message, Throwable cause) { super(message, cause); }
}
