// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

/** Makes PSI files from text held in memory. */
public class PsiFileFactory {
    private final Project project;

    protected PsiFileFactory(Project project) {
        this.project = project;
    }

    /**
     * A new factory on each call here; the host hands out one service per project.
     */
    public static PsiFileFactory getInstance(Project project) {
        return new PsiFileFactory(project);
    }

    public PsiFile createFileFromText(String name, Language language, CharSequence text) {
        LightVirtualFile file = new LightVirtualFile(name, text);
        return PsiManager.getInstance(project).findViewProvider(file, language).getPsi(language);
    }

    public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
        if (!(fileType instanceof LanguageFileType)) {
            return null;
        }
        Language language = ((LanguageFileType) fileType).getLanguage();
        LightVirtualFile file = new LightVirtualFile(name, fileType, text);
        return PsiManager.getInstance(project).findViewProvider(file, language).getPsi(language);
    }
}
