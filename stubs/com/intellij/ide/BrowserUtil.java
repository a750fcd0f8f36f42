// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import java.net.URL;

public class BrowserUtil {
    /** The stand-in opens no browser: it prints the address. */
    public static void browse(String url) {
        System.out.println("[host] open in browser: " + url);
    }

    public static void browse(URL url) {
        browse(String.valueOf(url));
    }
}
