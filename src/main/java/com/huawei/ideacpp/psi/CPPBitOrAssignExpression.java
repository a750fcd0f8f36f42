/*
 * Bitwise-or-assign node type that adds nothing beyond CPPExpression.
 */
package com.huawei.ideacpp.psi;


public interface CPPBitOrAssignExpression extends CPPPsiElement, CPPExpression {}
