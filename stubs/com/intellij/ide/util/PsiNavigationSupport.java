// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiElement;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class PsiNavigationSupport {
    private static final PsiNavigationSupport INSTANCE = new PsiNavigationSupport();

    public static PsiNavigationSupport getInstance() {
        return INSTANCE;
    }

    public Navigatable createNavigatable(Project project, VirtualFile file, int offset) {
        return new OpenFileDescriptor(project, file, offset);
    }

    /** The place of the element in its file, or null when it is in none. */
    public Navigatable getDescriptor(PsiElement element) {
        PsiFile file = element.getContainingFile();
        if (file == null || file.getVirtualFile() == null) {
            return null;
        }
        return new OpenFileDescriptor(element.getProject(), file.getVirtualFile(), element.getTextOffset());
    }

    public boolean canNavigate(PsiElement element) {
        return element != null && element.isValid() && getDescriptor(element) != null;
    }
}
