/*
 * Marks a this expression node as an expression in the tree.
 */
package com.huawei.ideacpp.psi;


public interface CPPThisExpression extends CPPPsiElement, CPPExpression {}
