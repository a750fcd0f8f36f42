/*
 * Bitwise-and-assign node typed as an expression, with no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPBitAndAssignExpression extends CPPPsiElement, CPPExpression {}
