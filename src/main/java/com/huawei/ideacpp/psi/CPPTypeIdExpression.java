/*
 * Marker type for a type id expression node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPTypeIdExpression extends CPPPsiElement, CPPExpression {}
