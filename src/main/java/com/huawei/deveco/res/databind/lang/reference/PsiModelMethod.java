/*
 * Wraps a PSI method, exposing its name, its public and static modifiers, its parameter types and
 * the method itself, which a getter reference uses as its target.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A method of a model class.
 */
public class PsiModelMethod {
    @NotNull
    private final PsiMethod psiMethod;

    public PsiModelMethod(@NotNull PsiMethod psiMethod) {
        this.psiMethod = psiMethod;
    }

    @NotNull
    public PsiMethod getPsiMethod() {
        return psiMethod;
    }

    @NotNull
    public String getName() {
        return psiMethod.getName();
    }

    public boolean isPublic() {
        return psiMethod.hasModifierProperty(PsiModifier.PUBLIC);
    }

    public boolean isStatic() {
        return psiMethod.hasModifierProperty(PsiModifier.STATIC);
    }

    @NotNull
    public List<PsiType> getParameterTypes() {
        // Builds a new list on each call in declaration order, so callers may change it freely. An
        // empty list means the method has no parameters.
        List<PsiType> types = new ArrayList<>();
        for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
            types.add(parameter.getType());
        }
        return types;
    }
}
