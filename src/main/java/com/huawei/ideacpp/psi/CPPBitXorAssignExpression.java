/*
 * Bitwise-xor-assign node typed as an expression and declaring no getters.
 */
package com.huawei.ideacpp.psi;


public interface CPPBitXorAssignExpression extends CPPPsiElement, CPPExpression {}
