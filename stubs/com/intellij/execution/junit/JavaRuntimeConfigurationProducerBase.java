// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

public abstract class JavaRuntimeConfigurationProducerBase {
    /** The package of a package or directory element, or null. */
    public static PsiPackage checkPackage(PsiElement element) {
        if (element instanceof PsiPackage) {
            return (PsiPackage) element;
        }
        if (element instanceof PsiDirectory) {
            return JavaDirectoryService.getInstance().getPackage((PsiDirectory) element);
        }
        return null;
    }
}
