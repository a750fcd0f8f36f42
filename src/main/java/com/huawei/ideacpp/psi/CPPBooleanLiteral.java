/*
 * Boolean literal node typed as an expression, with no own methods.
 */
package com.huawei.ideacpp.psi;


public interface CPPBooleanLiteral extends CPPPsiElement, CPPExpression {}
