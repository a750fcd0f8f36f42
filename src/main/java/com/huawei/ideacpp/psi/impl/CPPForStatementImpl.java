/*
 * Gives a classic for statement node typed access to its attributes, init declaration, expressions
 * and body. Single statements and declarations are the first matching direct child, or null.
 * Expressions come back as a list of direct children in source order, because a for header can
 * hold more than one. Only immediate children are searched, so statements inside a braced body are
 * not visible here.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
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
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPForStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The condition and step parts are not told apart by any getter; they are identified only by their
 * order among the direct children.
 */
public class CPPForStatementImpl extends CPPForStatementMixin implements CPPForStatement {
    /**
     * The AST node is the only state; every getter walks its children afresh on each call.
     */
    public CPPForStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPBreakStatement getBreakStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPBreakStatement.class);
    }

    @Override
    @Nullable
    public CPPCaseStatement getCaseStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCaseStatement.class);
    }

    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        // The braced body, when there is one, is the first compound-statement child; statements
        // inside it are not returned by the other getters.
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    @Override
    @Nullable
    public CPPContinueStatement getContinueStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPContinueStatement.class);
    }

    @Override
    @Nullable
    public CPPDefaultStatement getDefaultStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPDefaultStatement.class);
    }

    @Override
    @Nullable
    public CPPDoWhileStatement getDoWhileStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPDoWhileStatement.class);
    }

    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        // Collects only the expression parts that are present. For 'for (;; ++i)' the list holds
        // just the step, at index 0, so an index alone cannot show whether an entry is the
        // condition or the step.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPExpressionStatement getExpressionStatement() {
        // Only the first expression-statement child is returned; if the tree held two, the later
        // one is reachable only through generic traversal.
        return PsiTreeUtil.getChildOfType(this, CPPExpressionStatement.class);
    }

    @Override
    @Nullable
    public CPPForRangeStatement getForRangeStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPForRangeStatement.class);
    }

    @Override
    @Nullable
    public CPPForStatement getForStatement() {
        // Finds a for loop nested as a direct child; the search begins at the first child, so this
        // node never returns itself.
        return PsiTreeUtil.getChildOfType(this, CPPForStatement.class);
    }

    @Override
    @Nullable
    public CPPGotoStatement getGotoStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPGotoStatement.class);
    }

    @Override
    @Nullable
    public CPPIfStatement getIfStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPIfStatement.class);
    }

    @Override
    @Nullable
    public CPPLabeledStatement getLabeledStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPLabeledStatement.class);
    }

    @Override
    @Nullable
    public CPPReturnStatement getReturnStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPReturnStatement.class);
    }

    @Override
    @Nullable
    public CPPSimpleDeclaration getSimpleDeclaration() {
        // When the init part parsed as a simple declaration, as with 'int i = 0', it is found here
        // and does not appear in the expression list.
        return PsiTreeUtil.getChildOfType(this, CPPSimpleDeclaration.class);
    }

    @Override
    @Nullable
    public CPPSwitchStatement getSwitchStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPSwitchStatement.class);
    }

    @Override
    @Nullable
    public CPPTryStatement getTryStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPTryStatement.class);
    }

    @Override
    @Nullable
    public CPPWhileStatement getWhileStatement() {
        // Null when no while statement is a direct child, including when the body is a braced
        // block containing one.
        return PsiTreeUtil.getChildOfType(this, CPPWhileStatement.class);
    }
}
