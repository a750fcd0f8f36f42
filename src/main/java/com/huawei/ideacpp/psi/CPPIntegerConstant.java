/*
 * Expression node for an integer literal, with no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPIntegerConstant extends CPPPsiElement, CPPExpression {}
