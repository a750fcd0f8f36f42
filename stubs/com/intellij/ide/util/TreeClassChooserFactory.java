// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

public class TreeClassChooserFactory {
    private static final TreeClassChooserFactory INSTANCE = new TreeClassChooserFactory();

    public static TreeClassChooserFactory getInstance(Project project) {
        return INSTANCE;
    }

    public TreeFileChooser createFileChooser(String title, PsiFile initialFile, FileType fileType,
            TreeFileChooser.PsiFileFilter filter) {
        TreeFileChooser chooser = new TreeFileChooser();
        if (initialFile != null && filter.accept(initialFile)) {
            chooser.selectFile(initialFile);
        }
        return chooser;
    }

    public TreeClassChooser createNoInnerClassesScopeChooser(String title, GlobalSearchScope scope, ClassFilter classFilter,
            PsiClass initialClass) {
        TreeClassChooser chooser = new TreeClassChooser();
        if (initialClass != null && classFilter.isAccepted(initialClass)) {
            chooser.select(initialClass);
        }
        return chooser;
    }

    public TreeFileChooser createFileChooser(String title, PsiFile initialFile, FileType fileType,
            TreeFileChooser.PsiFileFilter filter, boolean disableStructureProviders, boolean showLibraryContents) {
        // The last two arguments are ignored here; the IDE uses them to shape the file tree it
        // shows.
        return createFileChooser(title, initialFile, fileType, filter);
    }
}
