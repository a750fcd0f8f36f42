// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** The host's file type of *.groovy and *.gradle files. */
public final class GroovyFileType extends LanguageFileType {
    public static final GroovyFileType GROOVY_FILE_TYPE = new GroovyFileType();

    private GroovyFileType() {
        super(GroovyLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Groovy";
    }

    @Override
    public String getDescription() {
        return "Groovy";
    }

    @Override
    public String getDefaultExtension() {
        return "groovy";
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
