package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An array of elements. It behaves as a pointer to its first element wherever a pointer is
 * expected.
 */
public class ArrayType extends PointerType {
    public ArrayType(@NotNull CPPType elementType) {
        super(elementType);
    }

    @NotNull
    public final CPPType getElementType() {
        return getPointee();
    }

    @Override
    public CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
        return new ArrayType(getElementType().substitute(typeArguments));
    }

    @Override
    public String toString() {
        return getElementType().toString() + "[]" + qualifierSuffix();
    }
}
