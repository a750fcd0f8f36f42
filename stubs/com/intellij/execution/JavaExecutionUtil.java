// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiElement;

public class JavaExecutionUtil {
    /** Whether a configuration still has the name it was made with: none, or "Unnamed". */
    public static boolean isNewName(String name) {
        return name == null || name.isEmpty() || name.startsWith("Unnamed");
    }

    public static String getShortClassName(String fqName) {
        return fqName == null ? "" : fqName.substring(fqName.lastIndexOf('.') + 1);
    }

    public static String getRuntimeQualifiedName(PsiClass aClass) {
        PsiClass outer = aClass.getContainingClass();
        return outer == null ? aClass.getQualifiedName() : getRuntimeQualifiedName(outer) + "$" + aClass.getName();
    }

    /** The location of the only class of a file location; other locations as they are. */
    public static Location stepIntoSingleClass(Location location) {
        PsiElement element = location.getPsiElement();
        if (element instanceof PsiJavaFile) {
            PsiClass[] classes = ((PsiJavaFile) element).getClasses();
            if (classes.length == 1) {
                return new PsiLocation<>(location.getProject(), classes[0]);
            }
        }
        return location;
    }
}
