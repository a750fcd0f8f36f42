/*
 * Declares the PSI view of an if statement, combining the shared element behaviour of
 * CPPPsiElement with the conditional-structure, statement and conditional-declaration-scope
 * contracts. Callers reach the condition through getExpression or getConditionDeclaration, and
 * reach the nested statements through per-kind getters. Every statement getter here returns a
 * list, so a child of the same kind may occur more than once. The while statement instead returns
 * one nullable child per kind.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public  interface CPPIfStatement extends CPPPsiElement, ConditionalStructure, Statement, ConditionalDeclarationScope {

  @NotNull
  List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList();

  @NotNull
  List<CPPBreakStatement> getBreakStatementList();

  @NotNull
  List<CPPCaseStatement> getCaseStatementList();

  @NotNull
  List<CPPCompoundStatement> getCompoundStatementList();

  /**
   * Redeclared from an inherited interface; it is null when no declaration-style condition is
   * present, so callers must check it alongside getExpression.
   */
  @Override
  @Nullable CPPConditionDeclaration getConditionDeclaration();

  @NotNull
  List<CPPContinueStatement> getContinueStatementList();

  @NotNull
  List<CPPDefaultStatement> getDefaultStatementList();

  @NotNull
  List<CPPDoWhileStatement> getDoWhileStatementList();

  /**
   * May be null, for example when the condition is given as a declaration instead.
   */
  @Nullable CPPExpression getExpression();

  @NotNull
  List<CPPExpressionStatement> getExpressionStatementList();

  @NotNull
  List<CPPForRangeStatement> getForRangeStatementList();

  @NotNull
  List<CPPForStatement> getForStatementList();

  @NotNull
  List<CPPGotoStatement> getGotoStatementList();

  /**
   * Nested if statements appear here, not the node itself; an else-if chain is reached through
   * this list.
   */
  @NotNull
  List<CPPIfStatement> getIfStatementList();

  @NotNull
  List<CPPLabeledStatement> getLabeledStatementList();

  @NotNull
  List<CPPReturnStatement> getReturnStatementList();

  @NotNull
  List<CPPSwitchStatement> getSwitchStatementList();

  @NotNull
  List<CPPTryStatement> getTryStatementList();

  @NotNull
  List<CPPWhileStatement> getWhileStatementList();

}
