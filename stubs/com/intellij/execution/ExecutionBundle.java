// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.BundleBase;

import java.util.ResourceBundle;

/** The host's texts of this kind, from messages/ExecutionBundle.properties. */
public class ExecutionBundle {
    private static final String BUNDLE = "messages.ExecutionBundle";

    public static String message(String key, Object... params) {
        return BundleBase.message(ResourceBundle.getBundle(BUNDLE), key, params);
    }
}
