// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

/** Something held until it is closed. */
public abstract class AccessToken implements AutoCloseable {
    public static final AccessToken EMPTY_ACCESS_TOKEN = new AccessToken() {
        @Override
        public void finish() {
        }
    };

    public abstract void finish();

    @Override
    public final void close() {
        finish();
    }
}
