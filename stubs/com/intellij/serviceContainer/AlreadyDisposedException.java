// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.serviceContainer;

public class AlreadyDisposedException extends RuntimeException {
    public AlreadyDisposedException() { super(); }
    public AlreadyDisposedException(String message) { super(message); }
    public AlreadyDisposedException(Throwable cause) { super(cause); }
    public AlreadyDisposedException(String message, Throwable cause) { super(message, cause); }
}
