// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

public class InvalidDataException extends RuntimeException {
    public InvalidDataException() { super(); }
    public InvalidDataException(String message) { super(message); }
    public InvalidDataException(Throwable cause) { super(cause); }
    public InvalidDataException(String message, Throwable cause) { super(message, cause); }
}
