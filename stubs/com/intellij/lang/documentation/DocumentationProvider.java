// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.awt.Image;

/** Quick documentation of elements: none by default. */
public interface DocumentationProvider {
    default String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
        return null;
    }

    default String generateDoc(PsiElement element, PsiElement originalElement) {
        return null;
    }

    default PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
        return null;
    }

    default PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
        return null;
    }

    default PsiElement getCustomDocumentationElement(Editor editor, PsiFile file, PsiElement contextElement) {
        return null;
    }

    default Image getLocalImageForElement(PsiElement element, String imageSpec) {
        return null;
    }
}
