// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.containers;

/** Turns a value into another. */
@FunctionalInterface
public interface Convertor<Src, Dst> {
    Dst convert(Src o);
}
