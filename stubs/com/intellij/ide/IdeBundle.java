// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

/**
 * The IDE's own texts; the stand-in has none, so a text is its key followed by the parameters.
 */
public class IdeBundle {
    public static String message(String key, Object... params) {
        StringBuilder text = new StringBuilder(key);
        for (Object param : params) {
            text.append(' ').append(param);
        }
        return text.toString();
    }
}
