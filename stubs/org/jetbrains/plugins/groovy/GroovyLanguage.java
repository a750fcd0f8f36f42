// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy;

import com.intellij.lang.Language;

/** The Groovy language, of Gradle build and settings scripts. */
public final class GroovyLanguage extends Language {
    public static final GroovyLanguage INSTANCE = new GroovyLanguage();

    private GroovyLanguage() {
        super("Groovy");
    }
}
