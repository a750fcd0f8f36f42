// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
    boolean process(T t);
}
