package com.huawei.histudio.cpp.debugger.exceptions;

/**
 * A debugger response that a command cannot use; it keeps the response text for the log.
 */
public class MalformedResponseException extends Exception {
    private final String responseText;

    public MalformedResponseException(String message, String responseText) {
        super(message);
        this.responseText = responseText;
    }

    public String getResponseText() {
        return responseText;
    }
}
