// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.wizard;

public class CommitStepException extends RuntimeException {
    public CommitStepException() { super(); }
    public CommitStepException(String message) { super(message); }
    public CommitStepException(Throwable cause) { super(cause); }
    public CommitStepException(String message, Throwable cause) { super(message, cause); }
}
