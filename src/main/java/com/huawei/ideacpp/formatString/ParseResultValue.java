/*
 * Successful parse outcome wrapping a non-null value, which get returns unchanged.
 */
package com.huawei.ideacpp.formatString;

import org.jetbrains.annotations.NotNull;

public class ParseResultValue<T> implements ParseResult<T> {
    @NotNull
    private final T value;

    public ParseResultValue(@NotNull T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
