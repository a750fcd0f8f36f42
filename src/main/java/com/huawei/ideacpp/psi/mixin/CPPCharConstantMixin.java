/*
 * Represents a character literal. Its IR loads the literal as a constant into a new temporary, and
 * its type is char or int depending on whether the containing file's language is C.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPCharConstant;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCharConstantMixin extends ASTWrapperPsiElement implements CPPCharConstant {

    public CPPCharConstantMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        return getContainingFile().getLanguage().is(CLanguage.INSTANCE) ? BuiltinType.CHAR : BuiltinType.INT;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        int temp = builder.newTemporary();
        builder.loadConstant(temp, this);
        return temp;
    }
}
