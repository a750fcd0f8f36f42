/*
 * Character-constant node typed as an expression, with no members of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPCharConstant extends CPPPsiElement, CPPExpression {}
