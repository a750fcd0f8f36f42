/*
 * Expression node for a floating literal, with no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPFloatConstant extends CPPPsiElement, CPPExpression {}
