// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij;

import java.util.ResourceBundle;
import java.text.MessageFormat;

public class CommonBundle {
    /** The bundle's text for the key, with {0}-style parameters filled in. */
    public static String message(ResourceBundle bundle, String key, Object... params) {
        String text = bundle.getString(key);
        return params.length == 0 ? text : MessageFormat.format(text, params);
    }

    public static String getErrorTitle() {
        return "Error";
    }
}
