// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.diagnostic.logging;

/** Formats a log line for the console: unchanged. */
public class DefaultLogFormatter {
    public String formatMessage(String msg) {
        return msg;
    }
}
