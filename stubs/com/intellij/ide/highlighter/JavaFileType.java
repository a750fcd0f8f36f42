// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.highlighter;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** The host's file type of *.java files. */
public class JavaFileType extends LanguageFileType {
    public static final JavaFileType INSTANCE = new JavaFileType();

    private JavaFileType() {
        super(JavaLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "JAVA";
    }

    @Override
    public String getDescription() {
        return "Java";
    }

    @Override
    public String getDefaultExtension() {
        return "java";
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
