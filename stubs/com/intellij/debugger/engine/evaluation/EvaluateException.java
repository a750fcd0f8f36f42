// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine.evaluation;

public class EvaluateException extends RuntimeException {
    public EvaluateException() { super(); }
    public EvaluateException(String message) { super(message); }
    public EvaluateException(Throwable cause) { super(cause); }
    public EvaluateException(String message, Throwable cause) { super(message, cause); }
}
