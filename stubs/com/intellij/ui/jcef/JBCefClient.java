// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.jcef;

/** A client of the browser engine. */
public class JBCefClient {
    public void dispose() {
    }
}
