/*
 * Marker expression node type with no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPNoexceptExpression extends CPPPsiElement, CPPExpression {}
