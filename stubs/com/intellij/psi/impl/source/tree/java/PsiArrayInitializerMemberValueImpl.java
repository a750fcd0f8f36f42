// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** An array value of an annotation attribute, {a, b}; its values are its children. */
public class PsiArrayInitializerMemberValueImpl extends ASTWrapperPsiElement implements PsiAnnotationMemberValue {
    public PsiArrayInitializerMemberValueImpl(ASTNode node) {
        super(node);
    }

    public PsiAnnotationMemberValue[] getInitializers() {
        List<PsiAnnotationMemberValue> result = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof PsiAnnotationMemberValue) {
                result.add((PsiAnnotationMemberValue) child);
            }
        }
        return result.toArray(PsiAnnotationMemberValue.EMPTY_ARRAY);
    }
}
