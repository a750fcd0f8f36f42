/*
 * Types and lowers the ternary operator cond ? a : b, whose three operands arrive as one
 * expression list. When the two branches are equivalent, the type is their common type. When one
 * branch is a throw expression, the type is that of the other branch. Lowering converts the
 * condition to a boolean and branches on it. Each arm assigns its value into one shared temporary
 * before control joins at an end label.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPConditionalExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPThrowExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPConditionalExpressionMixin extends ASTWrapperPsiElement implements CPPConditionalExpression {

    /**
     * 构造函数
     * <p>
     *     构造基类的对象，不做实现
     * </p>
     *
     * @param node AST节点
     */
    public CPPConditionalExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        List<CPPExpression> expressions = getExpressionList();
        // Any list that is not exactly the condition, the true arm and the false arm yields no
        // type instead of failing.
        if (expressions.size() != 3) {
            return null;
        }
        CPPType left = expressions.get(1).getType();
        CPPType right = expressions.get(2).getType();
        if (left == null || right == null) {
            return null;
        }
        if (left.isEquivalentTo(right)) {
            return left;
        } else if (expressions.get(1) instanceof CPPThrowExpression) {
            return right;
        } else if (expressions.get(2) instanceof CPPThrowExpression) {
            return left;
        }
        return null;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        List<CPPExpression> expressions = getExpressionList();
        if (expressions.size() != 3) {
            // Unlike getType, lowering cannot go on with a malformed list, so it aborts with
            // MalformedCodeForIRException.
            throw new MalformedCodeForIRException();
        }
        CPPExpression conditionExpr = expressions.get(0);
        CPPExpression leftExpr = expressions.get(1);
        CPPExpression rightExpr = expressions.get(2);
        AnalysisUnit.Builder.Label falseLabel = AnalysisUnit.Builder.newLabel();
        AnalysisUnit.Builder.Label endLabel = AnalysisUnit.Builder.newLabel();
        // Whether the containing file is C is passed on as the isCLang flag of
        // compileBooleanConversion.
        boolean isCLang = getContainingFile().getLanguage().equals(CLanguage.INSTANCE);
        int conditionValue = IRCompilationUtil.compileBooleanConversion(
            builder, conditionExpr,
            conditionExpr.getTextRange(), conditionExpr.buildIR(builder),
            conditionExpr.getType(), false, isCLang);
        // For c ? a : b the emitted sequence is: jump to falseLabel if c is false; temp = a; jump
        // to endLabel; at falseLabel temp = b; then endLabel. Each arm's IR is built only inside
        // its own branch.
        builder.appendJumpIfFalse(this, conditionValue, falseLabel);
        // Both arms write the same temporary, so whichever branch ran leaves its value there at
        // endLabel.
        int value = builder.newTemporary();
        builder.appendAssign(value, this, leftExpr.buildIR(builder));
        builder.appendJump(this, endLabel);
        builder.placeLabel(falseLabel);
        builder.appendAssign(value, this, rightExpr.buildIR(builder));
        builder.placeLabel(endLabel);
        return value;
    }
}
