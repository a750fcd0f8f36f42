/*
 * Gives a throw expression the type void and lowers it by evaluating the operand and then emitting
 * a throw of that value.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPThrowExpression;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPThrowExpressionMixin extends ASTWrapperPsiElement implements CPPThrowExpression {
    public CPPThrowExpressionMixin(@NotNull ASTNode node) { super(node); }

    @Nullable @Override public CPPType getType() {
        return BuiltinType.VOID;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        final CPPExpression expr = getExpression();
        // A throw with no operand is treated as malformed and not lowered.
        if (expr == null) throw new MalformedCodeForIRException();

        final int result = expr.buildIR(builder);
        // The operand is built first, so its IR comes before the throw that consumes its result.
        builder.emitThrow(this, result);
        // The expression yields no usable value, so 0 is returned.
        return 0;
    }
}
