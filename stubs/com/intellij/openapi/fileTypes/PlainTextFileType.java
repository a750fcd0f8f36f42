// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

/** The file type of *.txt files, and of other text files of no type. */
public final class PlainTextFileType extends LanguageFileType {
    public static final PlainTextFileType INSTANCE = new PlainTextFileType();

    private PlainTextFileType() {
        super(PlainTextLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "PLAIN_TEXT";
    }

    @Override
    public String getDescription() {
        return "Text";
    }

    @Override
    public String getDefaultExtension() {
        return "txt";
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
