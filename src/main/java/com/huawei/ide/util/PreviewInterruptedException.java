/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.huawei.ide.util;

/**
 * preview中断异常
 */
public class PreviewInterruptedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PreviewInterruptedException(String msg) {
        super(msg);
    }
}
