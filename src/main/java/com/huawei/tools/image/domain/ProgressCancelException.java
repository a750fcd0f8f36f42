package com.huawei.tools.image.domain;

/**
 * Thrown when a progress has been cancelled.
 */
public class ProgressCancelException extends Exception {
    /**
     * A fixed value keeps the serialized form stable when this class is recompiled.
     */
    private static final long serialVersionUID = -2731332199174820440L;

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param msg description
     */
    public ProgressCancelException(String msg) {
        super(msg);
    }
}
