/*
 * Shared supertype that expression nodes extend; it declares no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPExpression extends CPPPsiElement {}
