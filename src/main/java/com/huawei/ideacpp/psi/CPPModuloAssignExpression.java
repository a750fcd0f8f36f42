/*
 * Marker expression node type with no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPModuloAssignExpression extends CPPPsiElement, CPPExpression {}
