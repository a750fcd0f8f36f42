/*
 * Result of a parse: get yields the value, or throws for an error.
 */
package com.huawei.ideacpp.formatString;

public interface ParseResult<T> {
    T get() throws IllegalStateException;
}
