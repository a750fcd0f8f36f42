/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package com.huawei.ide.trace.exception;

public class GrsCounntryCodeError extends Exception {

    private static final long serialVersionUID = -2963805243376391209L;

    public GrsCounntryCodeError(String message) {
        super(message);
    }
}
