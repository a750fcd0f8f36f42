package com.huawei.ideacpp.module;

import com.intellij.openapi.module.ModuleType;

/**
 * The module type of C and C++ modules.
 */
public class CishModuleType extends ModuleType<Object> {
    public static final String ID = "CISH_MODULE";

    public CishModuleType() {
        super(ID);
    }
}
