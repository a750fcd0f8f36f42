/*
 * Marks add-assign nodes as expressions and declares no methods beyond its supertypes.
 */
package com.huawei.ideacpp.psi;


public interface CPPAddAssignExpression extends CPPPsiElement, CPPExpression {}
