// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
    public ProcessCanceledException() { super(); }
    public ProcessCanceledException(String message) { super(message); }
    public ProcessCanceledException(Throwable cause) { super(cause); }
    public ProcessCanceledException(String message, Throwable cause) { super(message, cause); }
}
