package com.huawei.ide.testapp.constant;

/**
 * Error codes of the test service that the client acts on: an expired session or temporary
 * token is refreshed and the request retried once; the task limit is told to the user.
 */
public enum ErrorCode {
    SESSION_INVALID("SESSION_INVALID"),
    TEMPTOKEN_SESSION_INVALID("TEMPTOKEN_SESSION_INVALID"),
    CREATE_TASK_LIMIT("CREATE_TASK_LIMIT");

    private final String errorCode;

    ErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
