/*
 * Wraps a PSI field so the resolver can read its name and modifiers. It also hands the field
 * itself to a reference as its target.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;

import org.jetbrains.annotations.NotNull;

/**
 * A field of a model class.
 */
public class PsiModelField {
    @NotNull
    private final PsiField psiField;

    public PsiModelField(@NotNull PsiField psiField) {
        this.psiField = psiField;
    }

    @NotNull
    public PsiField getPsiField() {
        return psiField;
    }

    public String getName() {
        return psiField.getName();
    }

    public boolean isPublic() {
        return psiField.hasModifierProperty(PsiModifier.PUBLIC);
    }

    public boolean isStatic() {
        return psiField.hasModifierProperty(PsiModifier.STATIC);
    }
}
