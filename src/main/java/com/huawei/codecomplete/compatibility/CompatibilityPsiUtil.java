package com.huawei.codecomplete.compatibility;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * PSI helpers that work the same on the platform versions the plug-in supports.
 */
public class CompatibilityPsiUtil {
    /**
     * The ancestors of the given class, nearest first, up to the first one the stop condition accepts or the file,
     * neither included.
     */
    public static <T extends PsiElement> List<T> collectParents(PsiElement element, Class<? extends T> parentClass,
            boolean includeMyself, Predicate<? super PsiElement> stopCondition) {
        List<T> parents = new ArrayList<>();
        PsiElement current = includeMyself ? element : element.getParent();
        while (current != null && !(current instanceof PsiFile) && !stopCondition.test(current)) {
            if (parentClass.isInstance(current)) {
                parents.add(parentClass.cast(current));
            }
            current = current.getParent();
        }
        return parents;
    }

    /**
     * The expression a reference is called on: its qualifier, or null for an unqualified reference.
     */
    public static PsiExpression getEffectiveQualifier(PsiReferenceExpression reference) {
        return reference.getQualifierExpression();
    }
}
