// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.java;

import com.intellij.lang.Language;

/** The Java language of the host's Java support. */
public class JavaLanguage extends Language {
    public static final JavaLanguage INSTANCE = new JavaLanguage();

    private JavaLanguage() {
        super("JAVA", "text/x-java-source", "text/java");
    }
}
