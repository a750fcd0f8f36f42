// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.proxy;

public class CommonProxy {
    // The host checks here that its proxy selector is installed; the stand-in uses the JVM's.
    public static void isInstalledAssertion() {
    }
}
