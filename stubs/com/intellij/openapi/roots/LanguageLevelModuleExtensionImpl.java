// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.pom.java.LanguageLevel;

/** A module's Java language level; null means the project's. */
public class LanguageLevelModuleExtensionImpl {
    private LanguageLevel languageLevel;

    public LanguageLevel getLanguageLevel() {
        return languageLevel;
    }

    public void setLanguageLevel(LanguageLevel languageLevel) {
        this.languageLevel = languageLevel;
    }
}
