// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.BundleBase;

import java.util.ResourceBundle;

/** The host's texts of this kind, from messages/CodeInsightBundle.properties. */
public class CodeInsightBundle {
    private static final String BUNDLE = "messages.CodeInsightBundle";

    public static String message(String key, Object... params) {
        return BundleBase.message(ResourceBundle.getBundle(BUNDLE), key, params);
    }
}
