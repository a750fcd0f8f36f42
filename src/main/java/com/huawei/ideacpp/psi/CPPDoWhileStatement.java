/*
 * Typed PSI view of a do-while node that also acts as a conditional structure and a statement. It
 * has one nullable getter per statement kind and one for an expression child. Each getter yields
 * the child of that kind or null, so a caller finds the body by testing the getters in turn.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.Statement;

import org.jetbrains.annotations.Nullable;

public interface CPPDoWhileStatement extends CPPPsiElement, ConditionalStructure, Statement {

  /**
   * Every child getter in this interface is nullable, so even the expression may be absent in a
   * partly written loop.
   */
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  public CPPBreakStatement getBreakStatement();

  @Nullable
  public CPPCaseStatement getCaseStatement();

  @Nullable
  public CPPCompoundStatement getCompoundStatement();

  @Nullable
  public CPPContinueStatement getContinueStatement();

  @Nullable
  public CPPDefaultStatement getDefaultStatement();

  @Nullable
  public CPPDoWhileStatement getDoWhileStatement();

  @Nullable
  public CPPExpression getExpression();

  @Nullable
  public CPPExpressionStatement getExpressionStatement();

  @Nullable
  public CPPForRangeStatement getForRangeStatement();

  @Nullable
  public CPPForStatement getForStatement();

  @Nullable
  public CPPGotoStatement getGotoStatement();

  @Nullable
  public CPPIfStatement getIfStatement();

  @Nullable
  public CPPLabeledStatement getLabeledStatement();

  @Nullable
  public CPPReturnStatement getReturnStatement();

  @Nullable
  public CPPSwitchStatement getSwitchStatement();

  @Nullable
  public CPPTryStatement getTryStatement();

  @Nullable
  public CPPWhileStatement getWhileStatement();

}
