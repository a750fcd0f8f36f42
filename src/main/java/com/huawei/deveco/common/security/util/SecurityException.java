package com.huawei.deveco.common.security.util;

/**
 * Thrown when a password breaks the strength rule.
 */
public class SecurityException extends Exception {
    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }
}
