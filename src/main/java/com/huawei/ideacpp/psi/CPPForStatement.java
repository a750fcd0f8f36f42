/*
 * Typed PSI view of a for statement that is also a scope, a conditional structure and a statement.
 * It has one nullable getter per body-statement kind, a possible simple declaration, a list of all
 * expression children, and the dedicated accessors getInitializer and getIncrement, which pick out
 * those parts separately.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPForStatement extends CPPPsiElement, ConditionalStructure, Statement, Scope {

    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @Nullable
    CPPBreakStatement getBreakStatement();

    @Nullable
    CPPCaseStatement getCaseStatement();

    @Nullable
    CPPCompoundStatement getCompoundStatement();

    @Nullable
    CPPContinueStatement getContinueStatement();

    @Nullable
    CPPDefaultStatement getDefaultStatement();

    @Nullable
    CPPDoWhileStatement getDoWhileStatement();

    /**
     * Holds every expression child in order; it is never null and is empty when the header has no
     * expressions.
     */
    @NotNull
    List<CPPExpression> getExpressionList();

    @Nullable
    CPPExpressionStatement getExpressionStatement();

    @Nullable
    CPPForRangeStatement getForRangeStatement();

    @Nullable
    CPPForStatement getForStatement();

    @Nullable
    CPPGotoStatement getGotoStatement();

    @Nullable
    CPPIfStatement getIfStatement();

    @Nullable
    CPPLabeledStatement getLabeledStatement();

    @Nullable
    CPPReturnStatement getReturnStatement();

    @Nullable
    CPPSimpleDeclaration getSimpleDeclaration();

    @Nullable
    CPPSwitchStatement getSwitchStatement();

    @Nullable
    CPPTryStatement getTryStatement();

    @Nullable
    CPPWhileStatement getWhileStatement();

  /**
   * The return type is the general CPPPsiElement, so callers must check the concrete type before
   * use.
   */
  @Nullable
  CPPPsiElement getInitializer();

  @Nullable
  CPPExpression getIncrement();

}
