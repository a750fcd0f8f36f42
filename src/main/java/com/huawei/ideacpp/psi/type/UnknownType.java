package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

/**
 * The type of a name that resolves to nothing. It keeps the written name, and is compatible only
 * with an unknown type of the same name.
 */
public class UnknownType extends CPPType {
    private final String name;

    public UnknownType(String name) {
        this.name = name;
    }

    @Override
    public CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
        return this;
    }

    @Override
    public boolean isCompatibleWith(CPPType other) {
        return other instanceof UnknownType && name.equals(((UnknownType) other).name);
    }

    @Override
    public String toString() {
        return name + qualifierSuffix();
    }
}
