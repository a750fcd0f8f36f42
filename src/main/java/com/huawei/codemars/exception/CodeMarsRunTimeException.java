/*
 * Unchecked program error built from a message and an optional cause; callers need not declare or
 * catch it.
 */
package com.huawei.codemars.exception;

/**
 * CodeMarsRunTimeException
 */
public class CodeMarsRunTimeException extends RuntimeException {

    public CodeMarsRunTimeException(String msg) {
        super(msg);
    }

    public CodeMarsRunTimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
