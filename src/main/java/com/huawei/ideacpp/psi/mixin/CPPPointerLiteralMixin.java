/*
 * Types a pointer literal node as the single null pointer type and lowers it to IR as a fresh
 * temporary holding a null pointer.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.type.CPPNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPointerLiteralMixin extends ASTWrapperPsiElement implements CPPPointerLiteral {
    public CPPPointerLiteralMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        return CPPNullPointerType.INSTANCE;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // Each evaluation gets its own temporary, and the literal's IR value is that temporary's
        // index, which callers use as the operand.
        int temp = builder.newTemporary();
        builder.appendNullPointer(temp, this);
        return temp;
    }
}
