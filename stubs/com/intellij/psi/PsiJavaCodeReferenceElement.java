// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

/** A name in Java code that refers to a class, variable or method, possibly after a qualifier. */
public interface PsiJavaCodeReferenceElement extends PsiElement, PsiPolyVariantReference {
    /** The name, without the qualifier. */
    default String getReferenceName() {
        PsiElement name = getReferenceNameElement();
        return name == null ? null : name.getText();
    }

    default PsiElement getReferenceNameElement() {
        return com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil.lastChild(this, PsiIdentifier.class);
    }

    /** The qualifier before the dot, or null. */
    default PsiElement getQualifier() {
        PsiElement first = getFirstChild();
        return first instanceof PsiJavaCodeReferenceElement || first instanceof PsiExpression ? first : null;
    }

    /** The name as written, qualifier included, without type arguments. */
    default String getQualifiedName() {
        PsiElement resolved = resolve();
        if (resolved instanceof PsiClass && ((PsiClass) resolved).getQualifiedName() != null) {
            return ((PsiClass) resolved).getQualifiedName();
        }
        PsiElement qualifier = getQualifier();
        String name = getReferenceName();
        return qualifier instanceof PsiJavaCodeReferenceElement
                ? ((PsiJavaCodeReferenceElement) qualifier).getQualifiedName() + "." + name : name;
    }

    @Override
    default PsiElement getElement() {
        return this;
    }

    @Override
    default TextRange getRangeInElement() {
        return TextRange.from(0, getTextLength());
    }

    /**
     * This stub resolves every reference to null, unlike the IDE, which resolves it to the class,
     * variable or method named. So multiResolve gives an empty array and isReferenceTo gives
     * false.
     */
    @Override
    default PsiElement resolve() {
        return null;
    }

    @Override
    default JavaResolveResult[] multiResolve(boolean incompleteCode) {
        PsiElement resolved = resolve();
        return resolved == null ? JavaResolveResult.EMPTY_ARRAY : new JavaResolveResult[] {new JavaResolveResult(resolved)};
    }

    @Override
    default String getCanonicalText() {
        return getText();
    }

    /**
     * Rename and bind always throw in this stub, unlike the IDE, which rewrites the reference.
     */
    @Override
    default PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        throw new IncorrectOperationException("The stand-in renames no Java references");
    }

    @Override
    default PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
        throw new IncorrectOperationException("The stand-in binds no Java references");
    }

    @Override
    default boolean isReferenceTo(PsiElement element) {
        return element != null && element == resolve();
    }
}
