/*
 * Marks a pointer literal node as an expression in the C++ tree.
 */
package com.huawei.ideacpp.psi;


public interface CPPPointerLiteral extends CPPPsiElement, CPPExpression {}
