// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

public class PsiInvalidElementAccessException extends RuntimeException {
    public PsiInvalidElementAccessException() { super(); }
    public PsiInvalidElementAccessException(String message) { super(message); }
    public PsiInvalidElementAccessException(Throwable cause) { super(cause); }
    public PsiInvalidElementAccessException(String message, Throwable cause) { super(message, cause); }
}
