package com.huawei.histudio.cpp.debugger.exceptions;

/**
 * No module of the project can be debugged.
 */
public class ModuleNotFoundException extends RuntimeException {
    public ModuleNotFoundException(String message) {
        super(message);
    }
}
