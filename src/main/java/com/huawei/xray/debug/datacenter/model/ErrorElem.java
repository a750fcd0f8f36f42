package com.huawei.xray.debug.datacenter.model;

import com.huawei.xray.debug.util.JacksonUtil;

import java.io.IOException;

/**
 * ErrorElem, represents a single error message.
 */
public class ErrorElem {
    /**
     * error message
     */
    private String errorMessage;
    /**
     * clock
     */
    private int clock;

    /**
     * Instantiates a new Error elem.
     *
     * @param errorMessage the error message
     * @param clock        the clock
     */
    public ErrorElem(String errorMessage, int clock) {
        this.errorMessage = errorMessage;
        this.clock = clock;
    }

    /**
     * Gets error message.
     *
     * @return the error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets error message.
     *
     * @param errorMessage the error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Gets clock.
     *
     * @return the clock
     */
    public int getClock() {
        return clock;
    }

    /**
     * Sets error elem clock.
     *
     * @param clock the clock
     */
    public void setClock(int clock) {
        this.clock = clock;
    }

    /**
     * Converts error elem into strings in JSON format.
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Serialises this object to JSON. If an IOException occurs, its message is returned as the
        // text instead of the exception propagating, so printing an error elem does not throw for
        // that case.
        try {
            return JacksonUtil.object2JsonString(this);
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
