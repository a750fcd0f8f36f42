/*
 * Lowers a switch statement into the analysis IR as a chain of equality tests and conditional
 * jumps, all inside one nested scope. The controlling value is computed once. Each case label that
 * belongs to this switch gets a fresh label, reached when the value equals the case expression. If
 * nothing matches, control jumps to a default label, or to the end label when there is no default.
 * The body is then built while the case map, default label and end label (as break target) are
 * installed on the builder, and the end label is placed after it.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPSwitchStatementMixin extends ASTWrapperPsiElement implements CPPSwitchStatement {
    public CPPSwitchStatementMixin(@NotNull ASTNode node) { super(node); }

    /**
     * Returns the last child only when it is a Statement, otherwise null; buildIR skips building
     * the body when this is null.
     */
    public Statement getBody() {
        PsiElement lastChild = getLastChild();
        return lastChild instanceof Statement ? (Statement) lastChild : null;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        builder.inNestedScope(() -> {
            CPPPsiElement expr = getExpression();
            // Falls back to a condition declaration such as `switch (int k = f())`; with neither
            // form present the code cannot be lowered.
            if (expr == null) expr = getConditionDeclaration();
            if (expr == null) throw new MalformedCodeForIRException();
            final int val = expr.buildIR(builder);

            // write cases
            final HashMap<PsiElement, AnalysisUnit.Builder.Label> labels = new HashMap<>();
            final CPPSwitchStatementMixin stm = this;
            // Collects case statements whose nearest enclosing switch is equivalent to this one,
            // so cases of an inner nested switch are left to that switch.
            final PsiElementProcessor.CollectElements<PsiElement> cases = new PsiElementProcessor.CollectElements<PsiElement>() {
                @Override
                public boolean execute(@NotNull PsiElement each) {
                    if (!(each instanceof CPPCaseStatement)) return true;
                    final CPPSwitchStatement parent = PsiTreeUtil.getParentOfType(each, CPPSwitchStatement.class);
                    if (parent == null || !PsiEquivalenceUtil.areElementsEquivalent(stm, parent)) return true;
                    super.execute(each);
                    return true;
                }
            };
            PsiTreeUtil.processElements(stm, cases);
            final List<CPPCaseStatement> caseStatements = ContainerUtil.filterIsInstance(cases.getCollection(), CPPCaseStatement.class);
            // One compare-and-jump per case, in collection order: for `case 1: case 2:` the value
            // is compared with 1 and then with 2, each result in its own temporary, before the
            // fallback jump below.
            for (CPPCaseStatement c : caseStatements) {
                final CPPExpression expr1 = c.getExpression();
                if (expr1 == null) throw new MalformedCodeForIRException();
                final int val1 = expr1.buildIR(builder);
                final AnalysisUnit.Builder.Label label = AnalysisUnit.Builder.newLabel();
                final int success = builder.newTemporary();
                builder.appendIntegerEquals(success, this, val, val1);
                builder.appendJumpIfTrue(this, success, label);
                labels.put(c, label);
            }
            // With no cases the value is never read by a comparison, so it is passed to
            // consumeValue instead.
            if (caseStatements.size() == 0) builder.consumeValue(val);

            // write default
            final AnalysisUnit.Builder.Label endLabel = AnalysisUnit.Builder.newLabel();
            final PsiElementProcessor.CollectElements<PsiElement> defaults = new PsiElementProcessor.CollectElements<PsiElement>() {
                @Override
                public boolean execute(@NotNull PsiElement each) {
                    if (!(each instanceof CPPDefaultStatement)) return true;
                    final CPPSwitchStatement parent = PsiTreeUtil.getParentOfType(each, CPPSwitchStatement.class);
                    if (parent == null || !PsiEquivalenceUtil.areElementsEquivalent(stm, parent)) return true;
                    super.execute(each);
                    return true;
                }
            };
            PsiTreeUtil.processElements(stm, defaults);
            final List<CPPDefaultStatement> items = ContainerUtil.filterIsInstance(defaults.getCollection(), CPPDefaultStatement.class);

            // Only whether any default statement exists matters, so this is equivalent to a
            // non-empty check on items; the label is not tied to a particular default node.
            final AnalysisUnit.Builder.Label defaultLabel = (items.size() > 0 ? items.get(0) : null) != null
                    ? AnalysisUnit.Builder.newLabel() : null;
            // Reached only when no case matched: go to the default if present, otherwise skip the
            // body entirely by jumping to the end.
            builder.appendJump(this, defaultLabel != null ? defaultLabel : endLabel);

            // write body
            builder.withCaseTargets(labels, () -> builder.withDefaultLabel(defaultLabel, () ->
                    builder.withBreakLabel(endLabel, () -> { if (getBody() != null) getBody().buildIR(builder); })
            ));
            // Placed after the body so both the no-match jump and break jumps land past the
            // switch.
            builder.placeLabel(endLabel);
        });
        // The statement produces no temporary, so 0 is returned.
        return 0;
    }
}
