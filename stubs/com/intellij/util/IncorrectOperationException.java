// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
    public IncorrectOperationException() { super(); }
    public IncorrectOperationException(String message) { super(message); }
    public IncorrectOperationException(Throwable cause) { super(cause); }
    public IncorrectOperationException(String message, Throwable cause) { super(message, cause); }
}
