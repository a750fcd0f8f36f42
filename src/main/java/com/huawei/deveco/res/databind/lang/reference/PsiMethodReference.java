package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a model method which has no corresponding definition in data binding layout files.
 *
 * PsiMethodReference is a reference to {@link #myTarget symbol} of this {@link PsiMethod}.
 *
 *
 * @see {@link DataBindXmlTagDefinitionReference}
 */
class PsiMethodReference extends DefinitionReference {

    PsiMethodReference(@NotNull PsiDbRefExpr expr, @NotNull PsiMethod method) {
        // The range is built from the id token as for field references, so only the method name is
        // the reference part.
        super(expr, method, expr.getId().getTextRange().shiftRight(-expr.getStartOffsetInParent()));
    }

    @Override
    public boolean isStatic() {
        return false;
    }

    /**
     * Returns null when the target is a constructor.
     */
    public PsiType getReturnType(){
        return ((PsiMethod)myTarget).getReturnType();
    }

    @Override
    @Nullable
    public PsiModelClass getResolvedType() {
        PsiType returnType = ((PsiMethod)myTarget).getReturnType();
        // getReturnType() is null for constructors.
        return returnType != null ? new PsiModelClass(returnType) : null;
    }
}
