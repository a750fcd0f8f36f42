// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.testIntegration;

import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;

public class TestIntegrationUtils {
    /** The outermost class that holds the element, or null. */
    public static PsiClass findOuterClass(PsiElement element) {
        PsiClass result = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        while (result != null) {
            PsiClass outer = PsiTreeUtil.getParentOfType(result, PsiClass.class, true);
            if (outer == null) {
                break;
            }
            result = outer;
        }
        return result;
    }

    /** Runs the template in the editor on the method; this host has no live template engine, so nothing runs. */
    public static void runTestMethodTemplate(Editor editor, PsiClass targetClass, PsiMethod method, boolean automatic,
            Template template) {
    }
}
