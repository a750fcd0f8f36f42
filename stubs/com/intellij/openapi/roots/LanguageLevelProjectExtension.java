// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.pom.java.LanguageLevel;

/**
 * A project's Java language level.
 */
public class LanguageLevelProjectExtension {
    private static final Key<LanguageLevelProjectExtension> KEY = Key.create("LanguageLevelProjectExtension");

    private LanguageLevel myLanguageLevel = LanguageLevel.JDK_1_8;

    public static LanguageLevelProjectExtension getInstance(Project project) {
        synchronized (KEY) {
            LanguageLevelProjectExtension extension = project.getUserData(KEY);
            if (extension == null) {
                extension = new LanguageLevelProjectExtension();
                project.putUserData(KEY, extension);
            }
            return extension;
        }
    }

    public LanguageLevel getLanguageLevel() {
        return myLanguageLevel;
    }

    /**
     * Only stores the level; unlike the IDE's extension, setting it here fires no roots-change
     * event.
     */
    public void setLanguageLevel(LanguageLevel languageLevel) {
        myLanguageLevel = languageLevel;
    }
}
