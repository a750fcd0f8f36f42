/*
 * Wraps a fixed string as a Supplier, returning the constructor's name unchanged on every get
 * call.
 */
package com.huawei.deveco.res.usage;

import java.util.function.Supplier;

/**
 * Supplies a fixed name.
 *
 */
public class HosSupplier implements Supplier<String> {
    private String myName;

    public HosSupplier(String name) {
        myName = name;
    }

    @Override
    public String get() {
        return myName;
    }
}
