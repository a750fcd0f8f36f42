package com.huawei.deveco.res.reference.properties;

import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.psi.PsiElement;

/**
 * Supplies the quick-navigate hint for local path targets: only a
 * LocalPathReference.MyFakePsiElement whose path currently exists gets the text 'open in file
 * explorer', and every other element, or a missing path, gets null.
 */
public class LocalPathReferenceDocumentationProvider extends AbstractDocumentationProvider {
    // Hint shown for a local path reference whose target exists.
    @Override
    public String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
        return (element instanceof LocalPathReference.MyFakePsiElement && ((LocalPathReference.MyFakePsiElement) element).isValidPath()) ?
                "open in file explorer" : null;
    }
}
