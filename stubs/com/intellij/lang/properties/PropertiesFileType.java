// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** The file type of *.properties files. */
public class PropertiesFileType extends LanguageFileType {
    public static final PropertiesFileType INSTANCE = new PropertiesFileType();

    protected PropertiesFileType() {
        super(PropertiesLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Properties";
    }

    @Override
    public String getDescription() {
        return "Properties";
    }

    @Override
    public String getDefaultExtension() {
        return "properties";
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
