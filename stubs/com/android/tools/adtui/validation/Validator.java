// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.adtui.validation;

public interface Validator<T> {
    public static class Result {
    }
}
