/*
 * Lowers a case label inside a switch into IR. It places the label that the enclosing switch
 * lowering registered for this case element in the builder's case-target map, then builds the
 * labelled statement. A missing value expression, a missing body or the absence of a case-target
 * map makes IR building throw a MalformedCodeForIRException.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for the {@code CPPCaseStatement} psi element.
 *
 *
 *
 *
 * @see CPPCaseStatement
 */
public abstract class CPPCaseStatementMixin extends ASTWrapperPsiElement implements CPPCaseStatement {

    public CPPCaseStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The labelled statement is taken as the second PSI child; fewer than two children, or a
     * second child that is not a statement, gives null.
     */
    @Nullable
    private Statement getBody() {
        PsiElement[] children;
        if ((children = getChildren()).length < 2 || !(children[1] instanceof Statement)) {
            return null;
        } else {
            return (Statement) children[1];
        }
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        CPPExpression expression;
        if ((expression = getExpression()) == null) {
            throw new MalformedCodeForIRException();
        }
        Statement body;
        if ((body = getBody()) == null) {
            throw new MalformedCodeForIRException();
        }

        // The map is null when no switch lowering has registered case targets on the builder.
        HashMap<PsiElement, AnalysisUnit.Builder.Label> hashMap = builder.getCaseTarget();
        if (hashMap == null) {
            throw new MalformedCodeForIRException();
        }

        AnalysisUnit.Builder.Label label = hashMap.get(this);

        builder.placeLabel(label);

        body.buildIR(builder);

        // A case label yields no value temporary, so 0 is returned.
        return 0;


    }
}
