/*
 * Marker type for a right shift assignment expression; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPRightShiftAssignExpression extends CPPPsiElement, CPPExpression {}
