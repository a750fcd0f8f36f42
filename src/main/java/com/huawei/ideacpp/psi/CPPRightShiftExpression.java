/*
 * Marker type for a right shift expression node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPRightShiftExpression extends CPPPsiElement, CPPExpression {}
