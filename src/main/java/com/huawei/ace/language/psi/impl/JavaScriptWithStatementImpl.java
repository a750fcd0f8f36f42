/*
 * Wraps a parsed with-statement node as a PSI element that visitors and other code can query.
 * Visitor dispatch goes through accept, which routes language visitors to visitWithStatement and
 * hands any other visitor to the platform base class. Each getter reads only the element's direct
 * children and returns the first child of its type, or null when there is none, so the body's form
 * is found by trying the getters. The object expression is the one child treated as mandatory.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptWithStatementImpl extends ASTWrapperPsiElement implements JavaScriptWithStatement {
  /**
   * Built from the AST node the parser created; every getter reads children of that node, so the
   * element keeps no state of its own.
   */
  public JavaScriptWithStatementImpl(@NotNull ASTNode node) {
    super(node);
  }
  
  public void accept(@NotNull JavaScriptVisitor visitor) {
    visitor.visitWithStatement(this);
  }
  
  /**
   * Generic entry point used by tree walkers: a JavaScriptVisitor is narrowed and sent to the
   * typed overload so it reaches visitWithStatement, while any other visitor gets the inherited
   * behaviour.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaScriptVisitor) {
      accept((JavaScriptVisitor)visitor);
    } else {
      super.accept(visitor);
    } 
  }
  
  @Nullable
  public JavaScriptBlockStatement getBlockStatement() {
    // PsiTreeUtil.getChildOfType scans direct children only, not deeper descendants, so a block
    // nested inside an if body of this statement is not returned here.
    return (JavaScriptBlockStatement)PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
  }
  
  @Nullable
  public JavaScriptBreakStatement getBreakStatement() {
    return (JavaScriptBreakStatement)PsiTreeUtil.getChildOfType(this, JavaScriptBreakStatement.class);
  }
  
  @Nullable
  public JavaScriptBreakableStatement getBreakableStatement() {
    // Matches by interface, so any child implementing JavaScriptBreakableStatement qualifies; if
    // several children do, only the first in source order is returned.
    return (JavaScriptBreakableStatement)PsiTreeUtil.getChildOfType(this, JavaScriptBreakableStatement.class);
  }
  
  @Nullable
  public JavaScriptContinueStatement getContinueStatement() {
    return (JavaScriptContinueStatement)PsiTreeUtil.getChildOfType(this, JavaScriptContinueStatement.class);
  }
  
  @Nullable
  public JavaScriptDebuggerStatement getDebuggerStatement() {
    return (JavaScriptDebuggerStatement)PsiTreeUtil.getChildOfType(this, JavaScriptDebuggerStatement.class);
  }
  
  @Nullable
  public JavaScriptEmptyStatement getEmptyStatement() {
    return (JavaScriptEmptyStatement)PsiTreeUtil.getChildOfType(this, JavaScriptEmptyStatement.class);
  }
  
  @NotNull
  public JavaScriptExpression getExpression() {
    // The expression in parentheses must exist in a well-formed tree; notNullChild turns a missing
    // child into an immediate error instead of a null the caller would have to check.
    JavaScriptExpression ret = (JavaScriptExpression)notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    return ret;
  }
  
  @Nullable
  public JavaScriptExpressionStatement getExpressionStatement() {
    return (JavaScriptExpressionStatement)PsiTreeUtil.getChildOfType(this, JavaScriptExpressionStatement.class);
  }
  
  @Nullable
  public JavaScriptIfStatement getIfStatement() {
    return (JavaScriptIfStatement)PsiTreeUtil.getChildOfType(this, JavaScriptIfStatement.class);
  }
  
  @Nullable
  public JavaScriptLabelledStatement getLabelledStatement() {
    return (JavaScriptLabelledStatement)PsiTreeUtil.getChildOfType(this, JavaScriptLabelledStatement.class);
  }
  
  @Nullable
  public JavaScriptReturnStatement getReturnStatement() {
    return (JavaScriptReturnStatement)PsiTreeUtil.getChildOfType(this, JavaScriptReturnStatement.class);
  }
  
  @Nullable
  public JavaScriptThrowStatement getThrowStatement() {
    return (JavaScriptThrowStatement)PsiTreeUtil.getChildOfType(this, JavaScriptThrowStatement.class);
  }
  
  @Nullable
  public JavaScriptTryStatement getTryStatement() {
    return (JavaScriptTryStatement)PsiTreeUtil.getChildOfType(this, JavaScriptTryStatement.class);
  }
  
  @Nullable
  public JavaScriptVariableStatement getVariableStatement() {
    return (JavaScriptVariableStatement)PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
  }
  
  @Nullable
  public JavaScriptWithStatement getWithStatement() {
    // A with-statement nested as the body is returned here; its own object and body are reached
    // through that element's getters, not through this one.
    return (JavaScriptWithStatement)PsiTreeUtil.getChildOfType(this, JavaScriptWithStatement.class);
  }
}
