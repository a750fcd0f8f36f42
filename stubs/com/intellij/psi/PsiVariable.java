// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A field, parameter or local variable. */
public interface PsiVariable extends PsiModifierListOwner, PsiNameIdentifierOwner {
    PsiType getType();

    default PsiTypeElement getTypeElement() {
        return null;
    }

    default PsiExpression getInitializer() {
        return null;
    }

    default boolean hasInitializer() {
        return getInitializer() != null;
    }

    default Object computeConstantValue() {
        return null;
    }

    @Override
    PsiIdentifier getNameIdentifier();

    @Override
    default void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JavaElementVisitor) {
            ((JavaElementVisitor) visitor).visitVariable(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
