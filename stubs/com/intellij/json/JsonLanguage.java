// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json;

import com.intellij.lang.Language;

/** The JSON language of the host's JSON support. */
public class JsonLanguage extends Language {
    public static final JsonLanguage INSTANCE = new JsonLanguage();

    protected JsonLanguage() {
        super("JSON", "application/json");
    }
}
