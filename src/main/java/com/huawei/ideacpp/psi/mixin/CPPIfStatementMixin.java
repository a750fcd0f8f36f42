/*
 * Lowers an if statement to IR inside its own nested scope, so a name declared in the condition
 * lives only for the statement. The condition, an expression or a declaration, gets its test
 * emitted with wrongLabel as the branch target. The then branch follows directly. With an else,
 * the then branch jumps to afterLabel and the else code sits at wrongLabel; without one,
 * wrongLabel is placed right after the then branch. Branches are found by position among child
 * elements, shifted when an attribute specifier sequence comes first.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPIfStatementMixin extends ASTWrapperPsiElement implements CPPIfStatement {
    public CPPIfStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        builder.inNestedScope(() -> {
            CPPPsiElement condition = getCondition();
            // A declaration such as if (int x = f()) is used when there is no plain expression;
            // with neither, the code is malformed and lowering aborts.
            if (condition == null) {
                condition = getConditionDeclaration();
            }
            if (condition == null)
                throw new MalformedCodeForIRException();

            AnalysisUnit.Builder.Label wrongLabel = AnalysisUnit.Builder.newLabel();
            condition.emitTest(builder, this, true, wrongLabel);

            Statement then = getThen();
            if (then == null)
                throw new MalformedCodeForIRException();

            then.buildIR(builder);

            Statement elseStatement = getElse();
            if (elseStatement != null) {
                AnalysisUnit.Builder.Label afterLabel = AnalysisUnit.Builder.newLabel();
                // Without this jump the then branch would fall through into the else code.
                builder.appendJump(null, afterLabel);

                builder.placeLabel(wrongLabel);
                elseStatement.buildIR(builder);
                builder.placeLabel(afterLabel);
            }
            else
                builder.placeLabel(wrongLabel);
        });
        // The statement has no result value, so 0 is returned.
        return 0;
    }

    @Override
    @Nullable
    public CPPExpression getCondition() {
        return getExpression();
    }

    @Nullable
    public Statement getThen() {
        // getChildren skips tokens such as if, parentheses and else, so in if (c) s1 else s2 the
        // then branch is index 1 and the else is index 2, each one higher after an attribute
        // sequence.
        int thenPos = hasAttributeSpecifier() ? 2 : 1;

        PsiElement[] children = getChildren();
        // A missing branch, as in incomplete code, gives null rather than an index error.
        if (children.length <= thenPos)
            return null;

        return (Statement) children[thenPos];
    }

    @Nullable
    public Statement getElse() {
        int elsePos = hasAttributeSpecifier() ? 3 : 2;

        PsiElement[] children = getChildren();
        if (children.length <= elsePos)
            return null;

        return (Statement) children[elsePos];
    }

    private boolean hasAttributeSpecifier() {
        return getFirstChild() instanceof CPPAttributeSpecifierSeq;
    }
}
