// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

/** Combinations of conditions. */
public final class Conditions {
    private Conditions() {
    }

    public static <T> Condition<T> and(Condition<? super T> first, Condition<? super T> second) {
        return t -> first.value(t) && second.value(t);
    }

    public static <T> Condition<T> or(Condition<? super T> first, Condition<? super T> second) {
        return t -> first.value(t) || second.value(t);
    }

    public static <T> Condition<T> alwaysTrue() {
        return t -> true;
    }
}
