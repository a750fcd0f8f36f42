// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

/** Helpers over PSI elements. */
public final class PsiUtilCore {
    private PsiUtilCore() {
    }

    /** The leaf at the offset, else the file itself. */
    public static PsiElement getElementAtOffset(PsiFile file, int offset) {
        PsiElement element = file.findElementAt(offset);
        return element == null ? file : element;
    }

    public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
        return collection.toArray(PsiElement.EMPTY_ARRAY);
    }

    /** The language of the leaf at the offset, else the file's. */
    public static Language getLanguageAtOffset(PsiFile file, int offset) {
        PsiElement element = file.findElementAt(offset);
        return element == null ? file.getLanguage() : element.getLanguage();
    }

    public static VirtualFile getVirtualFile(PsiElement element) {
        PsiFile file = element == null ? null : element.getContainingFile();
        return file == null ? null : file.getVirtualFile();
    }
}
