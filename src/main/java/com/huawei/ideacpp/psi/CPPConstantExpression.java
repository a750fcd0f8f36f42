/*
 * Constant-expression node typed as an expression, with no own getters.
 */
package com.huawei.ideacpp.psi;


public interface CPPConstantExpression extends CPPPsiElement, CPPExpression {}
