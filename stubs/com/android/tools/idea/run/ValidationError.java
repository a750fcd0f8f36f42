// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

public class ValidationError extends RuntimeException {
    public ValidationError() { super(); }
    public ValidationError(String message) { super(message); }
    public ValidationError(Throwable cause) { super(cause); }
    public ValidationError(String message, Throwable cause) { super(message, cause); }
}
