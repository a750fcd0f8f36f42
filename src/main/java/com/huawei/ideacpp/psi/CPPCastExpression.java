/*
 * Cast-expression node type with no getters beyond its supertypes.
 */
package com.huawei.ideacpp.psi;


public interface CPPCastExpression extends CPPPsiElement, CPPExpression {}
