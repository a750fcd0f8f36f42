/*
 * Delete-expression node type that adds nothing beyond CPPExpression.
 */
package com.huawei.ideacpp.psi;


public interface CPPDeleteExpression extends CPPPsiElement, CPPExpression {}
