/*
 * Marks a string literal node as an expression in the C++ tree.
 */
package com.huawei.ideacpp.psi;


public interface CPPStringLiteral extends CPPPsiElement, CPPExpression {}
