// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

/** A function that gives the same value for every argument. */
public class ConstantFunction<Param, Result> implements Function<Param, Result> {
    private final Result value;

    public ConstantFunction(Result value) {
        this.value = value;
    }

    @Override
    public Result fun(Param param) {
        return value;
    }
}
