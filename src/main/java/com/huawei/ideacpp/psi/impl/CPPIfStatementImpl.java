/*
 * Gives an if statement node typed access to its condition and branches. A then-branch and an
 * else-branch can be the same kind of statement, so each statement getter returns a list of direct
 * children in source order, empty when none match. The condition, an expression or a condition
 * declaration, comes back as the first matching child, or null. No getter separates then from
 * else; a caller compares positions in the lists or in the child order.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPIfStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only direct children are collected, so statements inside a braced branch appear under that
 * compound statement and not in these lists.
 */
public class CPPIfStatementImpl extends CPPIfStatementMixin implements CPPIfStatement {
    public CPPIfStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList() {
        // A list because more than one attribute specifier sequence may be a direct child; empty
        // when there is none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @NotNull
    public List<CPPBreakStatement> getBreakStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBreakStatement.class);
    }

    @Override
    @NotNull
    public List<CPPCaseStatement> getCaseStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCaseStatement.class);
    }

    @Override
    @NotNull
    public List<CPPCompoundStatement> getCompoundStatementList() {
        // For 'if (a) { } else { }' this holds two entries, with the then-branch first; with only
        // a braced then-branch it holds one.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCompoundStatement.class);
    }

    @Override
    @Nullable
    public CPPConditionDeclaration getConditionDeclaration() {
        // The declaration and expression forms of the condition are looked up separately, so a
        // caller checks both to learn which form the condition takes.
        return PsiTreeUtil.getChildOfType(this, CPPConditionDeclaration.class);
    }

    @Override
    @NotNull
    public List<CPPContinueStatement> getContinueStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPContinueStatement.class);
    }

    @Override
    @NotNull
    public List<CPPDefaultStatement> getDefaultStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDefaultStatement.class);
    }

    @Override
    @NotNull
    public List<CPPDoWhileStatement> getDoWhileStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDoWhileStatement.class);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Only the first expression child is returned. Since the condition precedes both branches
        // in source order, a condition written as an expression is what this finds.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @NotNull
    public List<CPPExpressionStatement> getExpressionStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpressionStatement.class);
    }

    @Override
    @NotNull
    public List<CPPForRangeStatement> getForRangeStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPForRangeStatement.class);
    }

    @Override
    @NotNull
    public List<CPPForStatement> getForStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPForStatement.class);
    }

    @Override
    @NotNull
    public List<CPPGotoStatement> getGotoStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPGotoStatement.class);
    }

    @Override
    @NotNull
    public List<CPPIfStatement> getIfStatementList() {
        // Nested if statements among the children, such as the one forming an else-if; the search
        // starts at the first child, so this node is never included.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIfStatement.class);
    }

    @Override
    @NotNull
    public List<CPPLabeledStatement> getLabeledStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPLabeledStatement.class);
    }

    @Override
    @NotNull
    public List<CPPReturnStatement> getReturnStatementList() {
        // For 'if (a) return 1; else return 2;' with both returns as direct children, the list has
        // two elements, and the then-branch's return is at index 0.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPReturnStatement.class);
    }

    @Override
    @NotNull
    public List<CPPSwitchStatement> getSwitchStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPSwitchStatement.class);
    }

    @Override
    @NotNull
    public List<CPPTryStatement> getTryStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTryStatement.class);
    }

    @Override
    @NotNull
    public List<CPPWhileStatement> getWhileStatementList() {
        // An empty list means no while statement is a direct child. A while nested inside a braced
        // branch is not counted.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPWhileStatement.class);
    }
}
