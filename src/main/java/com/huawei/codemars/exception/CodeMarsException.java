/*
 * Checked exception for program errors, built from a message, a message and a cause, or a cause
 * alone; the Exception and Throwable overloads behave identically.
 */
package com.huawei.codemars.exception;

/**
 * CodeMarsException
 */
public class CodeMarsException extends Exception {

    private static final long serialVersionUID = 5886858857330973378L;

    public CodeMarsException(String msg) {
        super(msg);
    }

    public CodeMarsException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CodeMarsException(Exception cause) {
        super(cause);
    }

    public CodeMarsException(Throwable cause) {
        super(cause);
    }
}
