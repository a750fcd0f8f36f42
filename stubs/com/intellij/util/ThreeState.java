// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public enum ThreeState {
    YES,
    NO,
    UNSURE;

    public static ThreeState fromBoolean(boolean value) {
        return value ? YES : NO;
    }

    public boolean toBoolean() {
        return this == YES;
    }
}
