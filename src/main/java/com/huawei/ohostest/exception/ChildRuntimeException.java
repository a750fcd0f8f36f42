/*
 * Unchecked exception whose five constructors each forward their arguments to the matching
 * RuntimeException constructor, so message, cause, suppression and stack-trace settings behave
 * exactly as in RuntimeException.
 */
package com.huawei.ohostest.exception;

public class ChildRuntimeException extends RuntimeException {
    public ChildRuntimeException() {
    }

    public ChildRuntimeException(String message) {
        super(message);
    }

    public ChildRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChildRuntimeException(Throwable cause) {
        super(cause);
    }

    public ChildRuntimeException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
