/*
 * Divide-assign node typed as an expression, declaring no methods.
 */
package com.huawei.ideacpp.psi;


public interface CPPDivideAssignExpression extends CPPPsiElement, CPPExpression {}
