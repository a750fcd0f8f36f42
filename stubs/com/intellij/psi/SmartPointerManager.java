// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

/** Makes pointers at PSI elements. */
public class SmartPointerManager {
    public static SmartPointerManager getInstance(Project project) {
        return new SmartPointerManager();
    }

    public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
        // The host re-finds elements after edits; this stub returns null once invalid.
        return () -> element != null && element.isValid() ? element : null;
    }

    public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element, PsiFile containingFile) {
        return createSmartPsiElementPointer(element);
    }

    public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
        return getInstance(element.getProject()).createSmartPsiElementPointer(element);
    }
}
