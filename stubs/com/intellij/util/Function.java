// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> {
    Result fun(Param param);
}
