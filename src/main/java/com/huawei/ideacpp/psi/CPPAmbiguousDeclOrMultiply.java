/*
 * Ambiguous declaration-or-multiply node type with no getters of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPAmbiguousDeclOrMultiply extends CPPPsiElement {}
