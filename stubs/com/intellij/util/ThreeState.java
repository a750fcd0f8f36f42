// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public enum ThreeState {
    YES,
    NO,
    UNSURE
}
