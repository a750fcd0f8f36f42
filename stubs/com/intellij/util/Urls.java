// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public class Urls {
    /** The url as given, already encoded. */
    public static Url newFromEncoded(String url) {
        return new Url(url);
    }
}
