// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** Blocks given one alignment start in the same column. */
public class Alignment {
    private final boolean allowBackwardShift;

    protected Alignment(boolean allowBackwardShift) {
        this.allowBackwardShift = allowBackwardShift;
    }

    public static Alignment createAlignment() {
        return new Alignment(false);
    }

    public static Alignment createAlignment(boolean allowBackwardShift) {
        return new Alignment(allowBackwardShift);
    }

    public boolean isAllowBackwardShift() {
        return allowBackwardShift;
    }
}
