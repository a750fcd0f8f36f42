/*
 * Models a true or false literal. Its type is always bool. Lowering allocates a fresh temporary,
 * loads the matching constant into it and returns that register.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPBooleanLiteral;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPBooleanLiteralMixin extends ASTWrapperPsiElement implements CPPBooleanLiteral {

    public CPPBooleanLiteralMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        return BuiltinType.BOOL;
    }

    public boolean getValue() {
        // Only the leading token is inspected, and any token other than the true keyword,
        // including the false keyword, reads as false.
        IElementType firstElement = getNode().getFirstChildNode().getElementType();
        if (firstElement == CPPElementTypes.TRUE_KEYWORD) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // A new temporary is taken on every call, so each lowering of the literal gets its own
        // register and never shares one with other code.
        int result = builder.newTemporary();
        if(getValue()) {
            builder.loadTrue(result, this);
        } else {
            builder.loadFalse(result, this);
        }

        return result;
    }
}
