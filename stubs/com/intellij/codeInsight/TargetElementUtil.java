// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.openapi.editor.Editor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;

public class TargetElementUtil {
    private static final TargetElementUtil INSTANCE = new TargetElementUtil();

    public static TargetElementUtil getInstance() {
        return INSTANCE;
    }

    /** The named element whose name is the element at the offset, or null. */
    public PsiElement getNamedElement(PsiElement element, int offsetInElement) {
        for (PsiElement parent = element; parent != null && !(parent instanceof PsiFile); parent = parent.getParent()) {
            if (parent instanceof PsiNameIdentifierOwner) {
                PsiElement identifier = ((PsiNameIdentifierOwner) parent).getNameIdentifier();
                if (identifier != null && element != null && identifier.getTextRange() != null
                    && identifier.getTextRange().contains(element.getTextRange())) {
                    return parent;
                }
            }
        }
        return null;
    }

    /** Flag of findTargetElement: the element that the reference at the offset resolves to. */
    public static final int REFERENCED_ELEMENT_ACCEPTED = 1;

    /** Flag of findTargetElement: the named element whose name is at the offset. */
    public static final int ELEMENT_NAME_ACCEPTED = 2;

    /** The element that the reference at the offset resolves to, else the named element at the offset. */
    public PsiElement findTargetElement(Editor editor, int flags, int offset) {
        PsiFile file = editor.getProject() == null ? null
            : PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
        if (file == null) {
            return null;
        }
        if ((flags & REFERENCED_ELEMENT_ACCEPTED) != 0) {
            PsiReference reference = file.findReferenceAt(offset);
            PsiElement resolved = reference == null ? null : reference.resolve();
            if (resolved != null) {
                return resolved;
            }
        }
        if ((flags & ELEMENT_NAME_ACCEPTED) != 0) {
            PsiElement element = file.findElementAt(offset);
            return element == null ? null : getNamedElement(element, offset - element.getTextRange().getStartOffset());
        }
        return null;
    }

    public static PsiElement findTargetElement(Editor editor, int flags) {
        return getInstance().findTargetElement(editor, flags, editor.getCaretModel().getOffset());
    }
}
