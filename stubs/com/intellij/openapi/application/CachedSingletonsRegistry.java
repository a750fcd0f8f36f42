// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

/** Clears the singletons cached from services; the stand-in caches none. */
public class CachedSingletonsRegistry {
    public static void cleanupCachedFields() {
    }
}
