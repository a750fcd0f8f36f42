// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** What a scope walk carries along; the stand-in carries nothing. */
public final class ResolveState {
    private static final ResolveState INITIAL = new ResolveState();

    private ResolveState() {
    }

    public static ResolveState initial() {
        return INITIAL;
    }
}
