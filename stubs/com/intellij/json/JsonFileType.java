// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** The host's file type of *.json files. */
public class JsonFileType extends LanguageFileType {
    public static final JsonFileType INSTANCE = new JsonFileType();

    protected JsonFileType() {
        super(JsonLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "JSON";
    }

    @Override
    public String getDescription() {
        return "JSON";
    }

    @Override
    public String getDefaultExtension() {
        return "json";
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
