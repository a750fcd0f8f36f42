package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * The answer the editor's socket sends to the page: an error code, a message and a body.
 *
 * @param <T> the body's type
 */
public class ResponsePacket<T> {
    private final int errorCode;

    private final String message;

    private final T body;

    public ResponsePacket(int errorCode, String message, T body) {
        this.errorCode = errorCode;
        this.message = message;
        this.body = body;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
