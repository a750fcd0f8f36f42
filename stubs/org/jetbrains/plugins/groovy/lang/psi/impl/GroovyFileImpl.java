// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import org.jetbrains.plugins.groovy.GroovyFileType;
import org.jetbrains.plugins.groovy.GroovyLanguage;

/** A Groovy file, such as a Gradle build or settings script. */
public class GroovyFileImpl extends PsiFileBase {
    public GroovyFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, GroovyLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return GroovyFileType.GROOVY_FILE_TYPE;
    }
}
