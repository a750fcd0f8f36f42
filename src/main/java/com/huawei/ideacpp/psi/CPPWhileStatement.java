/*
 * Declares the PSI view of a while loop: a condition given as an expression or declaration, plus
 * an optional attribute list and a body. Unlike the if statement, each statement kind has a single
 * nullable getter, because the loop has one body. At most one of them is expected to be non-null
 * for a given loop.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;

import org.jetbrains.annotations.Nullable;

public  interface CPPWhileStatement extends CPPPsiElement, ConditionalStructure, Statement, ConditionalDeclarationScope {

  @Nullable CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable CPPBreakStatement getBreakStatement();

  @Nullable CPPCaseStatement getCaseStatement();

  /**
   * Non-null when the loop body is a braced block, which is the usual case.
   */
  @Nullable CPPCompoundStatement getCompoundStatement();

  /**
   * Redeclared from an inherited interface; null when the condition is a plain expression.
   */
  @Override
  @Nullable CPPConditionDeclaration getConditionDeclaration();

  @Nullable CPPContinueStatement getContinueStatement();

  @Nullable CPPDefaultStatement getDefaultStatement();

  @Nullable CPPDoWhileStatement getDoWhileStatement();

  @Nullable CPPExpression getExpression();

  @Nullable CPPExpressionStatement getExpressionStatement();

  @Nullable CPPForRangeStatement getForRangeStatement();

  @Nullable CPPForStatement getForStatement();

  @Nullable CPPGotoStatement getGotoStatement();

  @Nullable CPPIfStatement getIfStatement();

  @Nullable CPPLabeledStatement getLabeledStatement();

  @Nullable CPPReturnStatement getReturnStatement();

  @Nullable CPPSwitchStatement getSwitchStatement();

  @Nullable CPPTryStatement getTryStatement();

  @Nullable CPPWhileStatement getWhileStatement();

}
