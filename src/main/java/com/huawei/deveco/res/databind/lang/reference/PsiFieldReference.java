package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;

import org.jetbrains.annotations.NotNull;

/**
 * A reference to a model field which has no corresponding definition in data binding layout files.
 *
 * PsiFieldReference is a reference to {@link #myTarget symbol} of this {@link PsiField}.
 *
 *
 * @see {@link DataBindXmlTagDefinitionReference}
 */
class PsiFieldReference extends DefinitionReference {

    PsiFieldReference(@NotNull PsiDbRefExpr refExpr, @NotNull PsiField field) {
        // The range is the id token's text range moved left by the expression's offset in its
        // parent, so the reference covers the name, not the whole expression.
        super(refExpr, field, refExpr.getId().getTextRange().shiftRight(-refExpr.getStartOffsetInParent()));
    }

    @Override
    public boolean isStatic() {
        // A target that is not a field, or a field with no modifier list, counts as non-static.
        if (myTarget instanceof PsiField) {
            PsiModifierList list = ((PsiField)myTarget).getModifierList();
            return list != null && list.hasModifierProperty(PsiModifier.STATIC);
        }
        return false;
    }

    @Override
    @NotNull
    public PsiModelClass getResolvedType() {
        // The cast relies on the target being the field given to the constructor.
        return new PsiModelClass(((PsiField)myTarget).getType());
    }
}
