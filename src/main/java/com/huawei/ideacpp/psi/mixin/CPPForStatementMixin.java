/*
 * Builds the intermediate representation of a for loop and finds the loop's parts among its
 * syntax-tree children. buildIR opens a nested scope and emits the initializer. It then emits a
 * start label, an optional exit test, the body, the increment and a jump back to start. The
 * getters it uses scan children with whitespace, newline and comment tokens filtered out. They
 * find the initializer by position and the condition and increment by counting semicolons.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPForStatementMixin extends ASTWrapperPsiElement implements CPPForStatement {
    // Every child token except whitespace and the other ignorable token types
    private static TokenSet significantTokens = TokenSet.andNot(
        TokenSet.ANY,
        TokenSet.create(TokenType.WHITE_SPACE, CPPElementTypes.LINE_COMMENT, CPPElementTypes.BLOCK_COMMENT,
            CPPElementTypes.DOC_COMMENT, CPPElementTypes.NEW_LINE));

    public CPPForStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The nested scope keeps names declared in the initializer local to the loop.
        builder.inNestedScope(() -> {
            Statement body = getBody();
            // Without a body the loop cannot be lowered, so IR building stops with an exception
            // and emits no partial loop.
            if (body == null) {
                throw new MalformedCodeForIRException();
            }

            CPPPsiElement initializer = getInitializer();
            // A declaration emits only its init declarators, one per declared variable, in order;
            // a declaration without a declarator list emits nothing.
            if (initializer instanceof CPPSimpleDeclaration) {
                CPPInitDeclaratorList declaratorList = ((CPPSimpleDeclaration) initializer).getInitDeclaratorList();
                if (declaratorList != null) {
                    for (CPPInitDeclarator declarator : declaratorList.getInitDeclaratorList()) {
                        declarator.buildIR(builder);
                    }
                }
            } else if (initializer != null) {
                initializer.buildIR(builder);
            }

            // All three labels exist before any jump is emitted, so the forward jumps to increment
            // and end can target labels that are placed later.
            AnalysisUnit.Builder.Label startLabel = AnalysisUnit.Builder.newLabel();
            AnalysisUnit.Builder.Label incrementLabel = AnalysisUnit.Builder.newLabel();
            AnalysisUnit.Builder.Label endLabel = AnalysisUnit.Builder.newLabel();

            builder.placeLabel(startLabel);

            CPPPsiElement condition = getCondition();
            // A missing or constant-true condition emits no test, so the loop is left only through
            // jumps emitted by the body.
            if (condition != null && !IRCompilationUtil.isConstantTrue(condition)) {
                // The boolean conversion is told whether the containing file is C.
                boolean isC = getContainingFile().getLanguage().equals(CLanguage.INSTANCE);
                int conditionIndex = IRCompilationUtil
                    .compileBooleanConversion(builder, condition, condition.getTextRange(), condition.buildIR(builder),
                        condition.getType(), false, isC);
                builder.appendJumpIfFalse(this, conditionIndex, endLabel);
            }

            // The end and increment labels are registered as the loop's targets while the body is
            // built; the increment label sits right after the body, so a jump to it runs the
            // increment before the next test.
            builder.withLoopLabels(endLabel, incrementLabel, () -> body.buildIR(builder));
            builder.placeLabel(incrementLabel);

            CPPExpression increment = getIncrement();
            if (increment != null) {
                increment.buildIR(builder);
            }
            // The back jump re-runs the condition on every pass; end is placed after it, so
            // leaving the loop skips the increment.
            builder.appendJump(null, startLabel);
            builder.placeLabel(endLabel);
        });
        // The condition's buildIR returns an index that feeds the jump, but the loop itself always
        // returns 0.
        return 0;
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializer() {
        // The initializer is the third child
        ASTNode[] children = getNode().getChildren(significantTokens);
        // With fewer than three significant children there is no initializer slot, so null is
        // returned.
        if (children.length < 3) {
            return null;
        }
        PsiElement psi = children[2].getPsi();
        if (psi instanceof CPPPsiElement) {
            return (CPPPsiElement) psi;
        }
        return null;
    }

    @Override
    @Nullable
    public CPPExpression getCondition() {
        // The condition is found next to the first semicolon
        ASTNode[] children = getNode().getChildren(significantTokens);
        // semisSeen is an offset from the first semicolon: without a simple declaration the child
        // after it is taken, and with one the child before it.
        int semisSeen = getSimpleDeclaration() == null ? 1 : -1;
        for (int i = 0; i < children.length; i++) {
            if (children[i].getElementType() == CPPElementTypes.SEMICOLON) {
                // A semicolon in last place has no child after it, so null is returned.
                if (i + 1 == children.length) {
                    return null;
                }
                PsiElement psi = children[i + semisSeen].getPsi();
                if (psi instanceof CPPExpression) {
                    return (CPPExpression) psi;
                }
                return null;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public CPPExpression getIncrement() {
        // The increment is the expression after the second semicolon
        ASTNode[] children = getNode().getChildren(significantTokens);
        // With a simple declaration the count starts at one, so the first semicolon child already
        // reaches two. Without one, semicolons at indices 3 and 5 give counts 1 then 2, and the
        // child at index 6 is returned.
        int semisSeen = getSimpleDeclaration() == null ? 0 : 1;
        for (int i = 0; i < children.length; i++) {
            if (children[i].getElementType() == CPPElementTypes.SEMICOLON) {
                ++semisSeen;
            }
            if (semisSeen == 2) {
                if (i + 1 == children.length) {
                    return null;
                }
                // Only a CPPExpression directly after the semicolon counts; any other child there
                // gives null.
                PsiElement psi = children[i + 1].getPsi();
                if (psi instanceof CPPExpression) {
                    return (CPPExpression) psi;
                }
                return null;
            }
        }
        return null;
    }

    @Nullable
    public Statement getBody() {
        // The body is the last PSI child from getChildren, not from the filtered token list.
        PsiElement[] children = getChildren();
        PsiElement lastChild = children[children.length - 1];
        // If the last child is not a Statement, null is returned and buildIR rejects the loop.
        if (lastChild instanceof Statement) {
            return (Statement) lastChild;
        } else {
            return null;
        }
    }
}
