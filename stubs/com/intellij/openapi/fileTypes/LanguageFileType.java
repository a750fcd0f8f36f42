// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

/** A file type whose files are written in one language. */
public abstract class LanguageFileType implements FileType {
    private final Language language;

    protected LanguageFileType(Language language) {
        this.language = language;
    }

    public final Language getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return getName();
    }
}
