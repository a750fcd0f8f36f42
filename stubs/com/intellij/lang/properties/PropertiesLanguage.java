// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties;

import com.intellij.lang.Language;

/** The language of .properties files (the host's Properties plug-in). */
public class PropertiesLanguage extends Language {
    public static final PropertiesLanguage INSTANCE = new PropertiesLanguage();

    protected PropertiesLanguage() {
        super("Properties", "text/properties");
    }
}
