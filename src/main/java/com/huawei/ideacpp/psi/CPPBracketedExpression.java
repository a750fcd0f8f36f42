/*
 * Bracketed expression node type adding nothing beyond CPPExpression.
 */
package com.huawei.ideacpp.psi;


public interface CPPBracketedExpression extends CPPPsiElement, CPPExpression {}
