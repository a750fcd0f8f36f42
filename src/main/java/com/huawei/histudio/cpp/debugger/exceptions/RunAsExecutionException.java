package com.huawei.histudio.cpp.debugger.exceptions;

/**
 * The device's run-as command does not know the application's package.
 */
public class RunAsExecutionException extends RuntimeException {
    public RunAsExecutionException(String message) {
        super(message);
    }
}
